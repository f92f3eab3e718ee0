/*
 * Inflates the drama home layout and resolves all its views once, when the binding is built. Each
 * lookup, including those in the nested history header and content, searches the whole root. Ids
 * must therefore be unique across the included layouts. An id missing from the layout throws when
 * the binding is built.
 */
package com.ys.ttzhj.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.android.base.view.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.ys.ttzhj.R
import com.ys.ttzhj.normalbus.base.ViewBinding
import com.ys.ttzhj.widget.RewardFlyView

/** The view binding of layout/fragment_dj_main.xml, written by hand. */
class DjMainBinding private constructor(override val root: FrameLayout) : ViewBinding {
    val appBarLayout: AppBarLayout = root.findViewById(R.id.appBarLayout)
    val layoutHeader: LinearLayout = root.findViewById(R.id.layoutHeader)
    val ivIconJb: ImageView = root.findViewById(R.id.ivIconJb)
    val tvCoin: TextView = root.findViewById(R.id.tvCoin)
    val tvWithdraw: TextView = root.findViewById(R.id.tvWithdraw)
    val flEntry: FrameLayout = root.findViewById(R.id.flEntry)
    /**
     * IncludeHistory gets the root, not the included view, so Header and Content search the whole
     * layout.
     */
    val includeHistory = IncludeHistory(root)
    val tabLayout: TabLayout = root.findViewById(R.id.tabLayout)
    val viewPager: ViewPager = root.findViewById(R.id.viewPager)
    val lottieCoin: LottieAnimationView = root.findViewById(R.id.lottieCoin)
    val rewardAnimView: RewardFlyView = root.findViewById(R.id.rewardAnimView)

    class IncludeHistory(root: View) {
        val header = Header(root)
        val content = Content(root)
    }

    class Header(root: View) {
        val llHeader: LinearLayout = root.findViewById(R.id.llHeader)
        val tvTitle: TextView = root.findViewById(R.id.tvTitle)
        val tvMore: TextView = root.findViewById(R.id.tvMore)
    }

    class Content(root: View) {
        /**
         * This is the module's own RecyclerView subclass, so the layout must declare that class,
         * or the assignment throws ClassCastException.
         */
        val rvHistory: RecyclerView = root.findViewById(R.id.rvHistory)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DjMainBinding(inflater.inflate(R.layout.fragment_dj_main, parent, attachToParent) as FrameLayout)
    }
}
