/*
 * Binds the drama detail screen under a FrameLayout root: viewNotch, the top row's back, icon, red
 * bag, member, invite and more views, the name and title texts, the episode label, the
 * EpisodeSelectView, and the reward Lottie and fly views. Each is found once by id.
 */
package app.drama.core.databinding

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

/** The view binding of layout/fragment_dj_detail.xml, written by hand. */
class FragmentDjDetailBinding private constructor(override val root: FrameLayout) : ViewBinding {
    val viewNotch: View = root.findViewById(R.id.viewNotch)
    /**
     * ivBack and ivInvite are TextViews despite their prefix. Several property names differ from
     * their ids: ivBack, ivIcon, ivInvite, tvEpisode and djSelectView map to detailBack,
     * detailIcon, detailInvite, detailEpisode and detailSelectView.
     */
    val ivBack: TextView = root.findViewById(R.id.detailBack)
    val ivIcon: ImageView = root.findViewById(R.id.detailIcon)
    val tvRedBag: TextView = root.findViewById(R.id.tvRedBag)
    val layoutMember: TextView = root.findViewById(R.id.layoutMember)
    val ivInvite: TextView = root.findViewById(R.id.detailInvite)
    val layoutMore: LinearLayout = root.findViewById(R.id.layoutMore)
    val tvName: TextView = root.findViewById(R.id.tvName)
    val clSelect: LinearLayout = root.findViewById(R.id.clSelect)
    val tvDjTitle: TextView = root.findViewById(R.id.tvDjTitle)
    val tvEpisode: TextView = root.findViewById(R.id.detailEpisode)
    /**
     * The view with this id must be an EpisodeSelectView, and the rewardView id's view must be a
     * RewardFlyView, or the casts fail.
     */
    val djSelectView: EpisodeSelectView = root.findViewById(R.id.detailSelectView)
    val animReward: LottieAnimationView = root.findViewById(R.id.animReward)
    val rewardView: RewardFlyView = root.findViewById(R.id.rewardView)

    companion object {
        // With attachToParent true, LayoutInflater returns parent, which must then be a
        // FrameLayout for the cast to hold.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentDjDetailBinding(inflater.inflate(R.layout.fragment_dj_detail, parent, attachToParent) as FrameLayout)
    }
}
