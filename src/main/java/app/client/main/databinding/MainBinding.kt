/*
 * Binds the main screen's views under a FrameLayout root: the mainPager ViewPager2 with its tabs,
 * the task tip text, the box Lottie animation with its time text, and the firstGuide view.
 */
package app.client.main.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.ys.ttzhj.R
import com.ys.ttzhj.normalbus.base.ViewBinding

/** The view binding of layout/fragment_main.xml, written by hand. */
class MainBinding private constructor(override val root: FrameLayout) : ViewBinding {
    val viewPager: ViewPager2 = root.findViewById(R.id.mainPager)
    val tabLayout: TabLayout = root.findViewById(R.id.mainTabs)
    val taskTip: TextView = root.findViewById(R.id.taskTip)
    /**
     * This is found by id like the others, so the view with that id must be a LottieAnimationView
     * or the cast fails.
     */
    val boxLottie: LottieAnimationView = root.findViewById(R.id.boxLottie)
    val boxTimeText: TextView = root.findViewById(R.id.boxTimeText)
    val firstGuide: View = root.findViewById(R.id.firstGuide)

    companion object {
        // With attachToParent true, inflate returns parent, which must then itself be a
        // FrameLayout.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            MainBinding(inflater.inflate(R.layout.fragment_main, parent, attachToParent) as FrameLayout)
    }
}
