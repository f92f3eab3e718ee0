package com.ys.ttzhj.aext.dialog

import android.app.Activity
import android.app.AlertDialog
import app.client.main.ui.view.popup.BoxPopup
import app.client.main.ui.view.popup.UnlockPopup

/**
 * The app's dialogs: the box and unlock popups, the reward, the new-user red bag, the last episode.
 */
object DjNavigationHelper {

    private var rewardConfig: Map<String, String> = emptyMap()

    /** The texts of the reward dialog ("title"), as the game message gives them. */
    fun setRewardConfig(config: Map<String, String>) {
        rewardConfig = config
    }

    fun requestBoxPopup(activity: Activity, amount: Long, onWatch: (BoxPopup) -> Unit) = BoxPopup(activity, amount, onWatch).show()

    /** The reward of [amount] coins (type: where it came from; count: episodes it unlocked); onConfirm on its button, onClose when it goes. */
    fun showRewardDialog(activity: Activity, amount: Long, @Suppress("UNUSED_PARAMETER") type: Int = 0, onClose: () -> Unit = {}, onConfirm: () -> Unit = {}, count: Int = 0) {
        AlertDialog.Builder(activity)
            .setTitle(rewardConfig["title"] ?: "恭喜获得")
            .setMessage("+$amount 金币" + if (count > 0) "，已解锁${count}集" else "")
            .setPositiveButton("收下") { _, _ -> onConfirm() }
            .setOnDismissListener { onClose() }
            .show()
    }

    fun showUnlockPopup(activity: Activity, title: String, count: Int, coins: Long, onCancel: () -> Unit, onWatch: (UnlockPopup) -> Unit) =
        UnlockPopup(activity, title, count, coins, onCancel, onWatch).show()

    /** After the last episode: continue (true) starts over from episode 1, else (false) the page is left. */
    fun showLastEpisodeDialog(activity: Activity, onChoice: (Boolean) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("已经是最后一集了")
            .setPositiveButton("从头再看") { _, _ -> onChoice(true) }
            .setNegativeButton("返回") { _, _ -> onChoice(false) }
            .setCancelable(false)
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
