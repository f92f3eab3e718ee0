/*
 * Builds an AdDialog and requests an ad for slotId through CAdData.load. The callback passed to
 * that load connects the ad's dislike listener to onDislike, then hands the ad to onAdReady unless
 * the activity is finishing. Both listeners are read when the callback runs, so only listeners set
 * by then take part.
 */
package app.ad.dialog

import android.app.Activity
import android.view.ViewGroup
import com.coohua.adsdkgroup.model.CAdData
import f.j.a.e.e_2

/**
 * Loads an ad for a slot and hands it on once it is ready; a dislike of it is reported to onDislike.
 */
class AdDialog private constructor() {

    private var onAdReady: ((CAdData) -> Unit)? = null
    private var onDislike: ((String?) -> Unit)? = null
    private var cancelable = true

    fun setOnAdReady(listener: (CAdData) -> Unit) {
        onAdReady = listener
    }

    fun setOnDislike(listener: (String?) -> Unit) {
        onDislike = listener
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun create(activity: Activity, adName: String, adType: Int, container: ViewGroup, slotId: Int, adWidth: Int, adHeight: Int): AdDialog {
            val dialog = AdDialog()
            CAdData.load(slotId) { data ->
                data.setDislikeListener(object : e_2 {
                    override fun a(position: Int, reason: String) {
                        // The dislike's position is dropped; only its reason reaches onDislike,
                        // and nothing happens if no listener is set.
                        dialog.onDislike?.invoke(reason)
                    }

                    override fun onCancel() {}
                })
                // A finishing activity gets no ad, so a late load is never handed to a closing
                // screen.
                if (!activity.isFinishing) dialog.onAdReady?.invoke(data)
            }
            return dialog
        }
    }
}
