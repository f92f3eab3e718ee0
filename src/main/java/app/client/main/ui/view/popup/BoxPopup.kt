package app.client.main.ui.view.popup

import android.app.Activity
import app.channel.AdSlotIds
import app.common.widget.dialog.model.AdConfigInfo
import app.main.core.base.popup.basic.BasePopup
import com.ys.ttzhj.normalbus.weights.dialogfragment.model.PopConfig

/** The treasure box popup: the coins it holds and a button to watch a video for them. */
class BoxPopup(activity: Activity, amount: Long, onWatch: (BoxPopup) -> Unit) : BasePopup(
    activity, PopConfig("宝箱奖励", "$amount 金币", "看视频领取"), AdConfigInfo(AdSlotIds.getPopupSlotId(), "宝箱弹窗"), { onWatch(it as BoxPopup) })

/** The unlock popup of an episode: how many episodes a video unlocks and the coins it adds. */
class UnlockPopup(activity: Activity, title: String, count: Int, coins: Long, onCancel: () -> Unit, onWatch: (UnlockPopup) -> Unit) : BasePopup(
    activity, PopConfig(title, "看视频解锁${count}集 +${coins}金币", "看视频解锁"), AdConfigInfo(AdSlotIds.getVideoSlotId(), "解锁弹窗"),
    { onWatch(it as UnlockPopup) }, onCancel)
