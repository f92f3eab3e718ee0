package com.ys.ttzhj.normalbus.ui.main

import android.app.Activity
import android.app.AlertDialog
import com.coohua.adsdkgroup.model.CRewardVideo

/**
 * The ad dialog of a reward: confirmed, it plays the reward video of its slot, and a video watched to the end
 * calls onClickLeft with the dialog's type; a skipped one reports the seconds watched, a closed or failed one tells so.
 */
class BoxDialog private constructor(
    private val activity: Activity,
    private val title: String,
    private val type: Int,
    private val adSlot: Int,
    private val onClickLeft: (Int) -> Unit,
) {
    private var onSkip: (Double) -> Unit = {}
    private var onCancel: () -> Unit = {}
    private var onConfirm: (String) -> Unit = {}
    private var onClose: () -> Unit = {}
    private var onError: () -> Unit = {}

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    fun setOnErrorListener(listener: () -> Unit) {
        onError = listener
    }

    fun setOnSkipListener(listener: (Double) -> Unit) {
        onSkip = listener
    }

    fun setOnCancelListener(listener: () -> Unit) {
        onCancel = listener
    }

    fun setOnConfirmListener(listener: (String) -> Unit) {
        onConfirm = listener
    }

    fun show(text: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text.ifEmpty { "观看完整视频即可领取奖励" })
            .setPositiveButton("看视频") { _, _ ->
                onConfirm(text)
                playVideo()
            }
            .setNegativeButton("取消") { _, _ -> onCancel() }
            .show()
    }

    private fun playVideo() = CRewardVideo(adSlot).show(activity, object : CRewardVideo.Listener {
        override fun onReward() = onClickLeft(type)
        override fun onSkip(watchedSeconds: Double) = this@BoxDialog.onSkip(watchedSeconds)
        override fun onClose() = this@BoxDialog.onClose()
        override fun onError(message: String) = onError()
    })

    companion object {
        fun create(activity: Activity, title: String, type: Int, adSlot: Int, onClickLeft: (Int) -> Unit) =
            BoxDialog(activity, title, type, adSlot, onClickLeft)
    }
}
