/*
 * Inflates fragment_detail and looks up each child view of the detail page once, keeping them as
 * fields so the page can reach them without repeated findViewById calls. The private constructor
 * leaves inflate as the only way to build one.
 */
package app.main.core.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.main.core.ui.episode.EpisodeSelectView
import com.airbnb.lottie.LottieAnimationView
import com.ys.ttzhj.R
import com.ys.ttzhj.normalbus.base.ViewBinding
import com.ys.ttzhj.widget.RewardFlyView

/** The view binding of layout/fragment_detail.xml, written by hand. */
class DetailBinding private constructor(override val root: FrameLayout) : ViewBinding {
    /**
     * All of these lookups run in the constructor, so a missing id or a view of another type fails
     * as soon as the binding is built, not later when the field is used.
     */
    val viewStatusBar: View = root.findViewById(R.id.viewStatusBar)
    val ivBack: TextView = root.findViewById(R.id.ivBack)
    val layoutReward: LinearLayout = root.findViewById(R.id.layoutReward)
    val ivIcon: ImageView = root.findViewById(R.id.ivIcon)
    val tvCoin: TextView = root.findViewById(R.id.tvCoin)
    val ivInvite: TextView = root.findViewById(R.id.ivInvite)
    val layoutDramaInfo: LinearLayout = root.findViewById(R.id.layoutDramaInfo)
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val layoutSelect: LinearLayout = root.findViewById(R.id.layoutSelect)
    val tvTitleTotal: TextView = root.findViewById(R.id.tvTitleTotal)
    val tvEpisode: TextView = root.findViewById(R.id.tvEpisode)
    val djSelectView: EpisodeSelectView = root.findViewById(R.id.djSelectView)
    val lottieRain: LottieAnimationView = root.findViewById(R.id.lottieRain)
    val rewardAnimView: RewardFlyView = root.findViewById(R.id.rewardAnimView)

    companion object {
        // The cast needs a FrameLayout; when attachToParent is true, LayoutInflater returns the
        // parent instead of the inflated root, so the parent must then be a FrameLayout.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DetailBinding(inflater.inflate(R.layout.fragment_detail, parent, attachToParent) as FrameLayout)
    }
}
