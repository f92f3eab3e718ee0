package testutil

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

fun hostActivity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

/** Shows the adapter's rows in a tall RecyclerView of a started activity. */
fun showList(adapter: RecyclerView.Adapter<*>, activity: AppCompatActivity = hostActivity()): RecyclerView {
    val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
    activity.setContentView(list, ViewGroup.LayoutParams(1080, 20000))
    list.adapter = adapter
    idleUntil { list.childCount > 0 || adapter.itemCount == 0 }
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    idleUntil { true }
    return list
}

fun RecyclerView.holder(position: Int): RecyclerView.ViewHolder = findViewHolderForAdapterPosition(position)!!

/** Finds, when called, the view under this one that shows exactly [text]. */
fun View.findViewWithText(text: String): () -> View? = {
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    found.firstOrNull { (it as? TextView)?.text?.toString() == text }
}

/** A click after the debounce interval has passed. */
fun View.tap() {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
    performClick()
    idleUntil { true }
}
