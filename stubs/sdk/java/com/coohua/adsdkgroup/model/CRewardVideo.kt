// Stand-in for the ad SDK, which can't be had here: a reward video of a slot. It plays nothing: shown, it reports
// on the main thread that it was watched to the end, then that it closed; on a finishing activity it fails.
package com.coohua.adsdkgroup.model

import android.app.Activity
import android.os.Handler
import android.os.Looper

class CRewardVideo(val slotId: Int) {

    interface Listener {
        fun onReward()

        fun onSkip(watchedSeconds: Double)

        fun onClose()

        fun onError(message: String)
    }

    fun show(activity: Activity, listener: Listener) {
        Handler(Looper.getMainLooper()).post {
            if (activity.isFinishing) return@post listener.onError("no activity")
            listener.onReward()
            listener.onClose()
        }
    }
}
