/*
 * Binds layout fragment_dj_video2, whose root is itself the ViewPager that viewPager exposes; no
 * child lookup is needed.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.ys.ttzhj.R
import com.ys.ttzhj.normalbus.base.ViewBinding

/** The view binding of layout/fragment_dj_video2.xml, written by hand. */
class FragmentDjVideo2Binding private constructor(override val root: ViewPager) : ViewBinding {
    val viewPager: ViewPager = root

    companion object {
        /**
         * With attachToParent true, LayoutInflater returns parent, which must then be a ViewPager
         * for the cast to hold.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentDjVideo2Binding(inflater.inflate(R.layout.fragment_dj_video2, parent, attachToParent) as ViewPager)
    }
}
