package app.client.main.ui.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.ys.ttzhj.normalbus.base.BaseBindingFragment
import com.ys.ttzhj.normalbus.base.ViewBinding

/** A main tab that the code names with a title and an icon only: it shows its title. */
abstract class TitleTabFragment(private val title: String, private val icon: Int) : BaseBindingFragment<TitleTabFragment.Binding>() {

    class Binding(override val root: TextView) : ViewBinding

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        Binding(TextView(inflater.context).apply { text = title; gravity = Gravity.CENTER; textSize = 18f })

    override fun getTitle(): String = title

    override fun getIconRes(): Int = icon
}
