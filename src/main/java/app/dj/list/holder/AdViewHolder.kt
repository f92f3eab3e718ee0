/*
 * Fills a list row with a banner-slot ad. bindAd requests an ad through AdDialog sized to the
 * screen width, and when the ad is ready, showAd renders it into the row's container and shows the
 * frame. Dislike, close and refresh events all end in hideAdView, which collapses the frame.
 * bindAd does not reset visibility, so a recycled row keeps its last visibility until a new ready
 * callback arrives.
 */
package app.dj.list.holder

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.env.BuildEnvironment
import app.ad.dialog.AdDialog
import app.channel.AdSlotIds
import app.databinding.ItemAdBinding
import com.android.base.util.DimenUtil
import com.coohua.adsdkgroup.model.CAdData
import f.j.a.e.e_2
import f.j.a.e.k_2

class AdViewHolder(private val binding: ItemAdBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindAd() {
        // Width is the screen width minus 10dp, in pixels, and height is 0.6875 of that width. For
        // example, 1080 px minus 30 px for 10dp gives 1050 px wide and 721 px tall; both values
        // are then converted to dp.
        val width = DimenUtil.screenWidth() - DimenUtil.dpToPx(10f)
        // The row's context must be an Activity, otherwise the cast throws ClassCastException.
        val activity = binding.root.context as Activity
        AdDialog.create(
            activity,
            adName = "首页静态图广告",
            adType = 0,
            container = binding.adLayout.adContainer,
            slotId = AdSlotIds.getBannerSlotId(),
            adWidth = DimenUtil.pxToDp(width),
            adHeight = DimenUtil.pxToDp((width * 0.6875f).toInt())
        ).let { dialog ->
            dialog.setOnAdReady {
                // The callbacks capture this holder, so a ready event that arrives after the row
                // was recycled still renders into this holder's container.
                showAd(activity, this@AdViewHolder, data = it)
            }
            dialog.setOnDislike {
                onDislikeSelected(this@AdViewHolder, reason = it)
            }
            dialog.setCancelable(false)
        }
    }

    companion object AdViewHolderFactory {
        fun create(parent: ViewGroup): AdViewHolder {
            return AdViewHolder(
                ItemAdBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        private fun showAd(
            activity: Activity,
            holder: AdViewHolder,
            data: CAdData,
        ) {
            // adViewFor can return null. In that case nothing is rendered, but adFrame is still
            // made visible below.
            val adView = BuildEnvironment.adViewFor(data.renderType)
            adView?.setOnRefresh { onAdRefresh(holder) }
            adView?.show(data, activity, holder.binding.adLayout.adContainer)
            DimenUtil.visible(holder.binding.adFrame)
            // render type 3: template ad, hide the item once it is closed or disliked
            if (data.renderType == 3) {
                // When a is called with a position and reason, the row collapses; onCancel leaves
                // it shown.
                data.setDislikeListener(object : e_2 {
                    override fun a(position: Int, reason: String) {
                        onAdDismissed(holder)
                    }

                    override fun onCancel() {}
                })
                data.setTemplateEventListener(object : k_2 {
                    override fun onAdShow() {}
                    override fun onAdClick() {}
                    override fun onADClosed() {
                        onAdDismissed(holder)
                    }
                    override fun a() {}
                    override fun onAdFail(message: String?) {}
                    override fun onRenderFail() {}
                })
            }
        }

        /**
         * The reason is ignored, so any dislike collapses the row.
         */
        private fun onDislikeSelected(holder: AdViewHolder, reason: String?) {
            holder.hideAdView()
        }

        private fun onAdDismissed(holder: AdViewHolder) {
            holder.hideAdView()
        }

        private fun onAdRefresh(holder: AdViewHolder) {
            holder.hideAdView()
        }
    }

    /**
     * Only hides adFrame; within this holder, only showAd makes it visible again.
     */
    fun hideAdView() {
        DimenUtil.gone(binding.adFrame)
    }
}
