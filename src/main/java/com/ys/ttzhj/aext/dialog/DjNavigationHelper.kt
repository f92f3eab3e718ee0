package com.ys.ttzhj.aext.dialog

import android.app.Activity
import android.app.AlertDialog
import app.client.main.ui.view.popup.BoxPopup

/**
 * The app's dialogs: the box popup, the reward, the new-user red bag.
 */
object DjNavigationHelper {

    private var rewardConfig: Map<String, String> = emptyMap()

    /** The texts of the reward dialog ("title"), as the game message gives them. */
    fun setRewardConfig(config: Map<String, String>) {
        rewardConfig = config
    }

    fun requestBoxPopup(activity: Activity, amount: Long, onWatch: (BoxPopup) -> Unit) = BoxPopup(activity, amount, onWatch).show()

    /** The reward of [amount] coins (type: where it came from); onConfirm on its button, onClose when it goes. */
    fun showRewardDialog(activity: Activity, amount: Long, type: Int = 0, onClose: () -> Unit = {}, onConfirm: () -> Unit = {}) {
        AlertDialog.Builder(activity)
            .setTitle(rewardConfig["title"] ?: "恭喜获得")
            .setMessage("+$amount 金币")
            .setPositiveButton("收下") { _, _ -> onConfirm() }
            .setOnDismissListener { onClose() }
            .show()
    }

    fun showNewUserDialog(activity: Activity, onOpen: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("新人红包")
            .setMessage("送你一个新人红包")
            .setPositiveButton("开") { _, _ -> onOpen() }
            .setCancelable(false)
            .show()
    }
}
