package app.client.main.ui.view.popup

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.channel.AdSlotIds
import app.common.widget.dialog.model.AdConfigInfo
import app.dialog.popup.Callback
import app.dialog.popup.DialogPopupRenderer
import app.dialog.popup.PopupHost
import com.ys.ttzhj.R
import com.ys.ttzhj.normalbus.weights.dialogfragment.model.PopConfig

/**
 * The treasure box popup: the coins it holds and a button to watch a video for them.
 */
class BoxPopup(private val activity: Activity, private val amount: Long, private val onWatch: (BoxPopup) -> Unit) : PopupHost {

    private val renderer = DialogPopupRenderer()
    private val dialog = Dialog(activity)

    override fun getLayoutResId(): Int = R.layout.popup_box

    override fun getColorResId(): Int = R.color.popup_background

    override fun onDisplay() = renderer.animateIn(activity, R.anim.popup_in, true)

    override fun bindView(view: View) {
        view.findViewById<TextView>(R.id.popupTitle).text = getConfig().title
        view.findViewById<TextView>(R.id.popupContent).text = getConfig().content
        view.findViewById<TextView>(R.id.popupButton).apply {
            text = getConfig().button
            setOnClickListener { onWatch(this@BoxPopup) }
        }
    }

    override fun isCancelable(): Boolean = true

    override fun getAdInfo(): AdConfigInfo = AdConfigInfo(AdSlotIds.getPopupSlotId(), "宝箱弹窗")

    override fun getConfig(): PopConfig = PopConfig("宝箱奖励", "$amount 金币", "看视频领取")

    fun show() {
        val container = FrameLayout(activity)
        dialog.setContentView(renderer.createView(activity.layoutInflater, container, this))
        dialog.setCancelable(isCancelable())
        dialog.show()
        onDisplay()
    }

    fun isShowing(): Boolean = dialog.isShowing

    companion object {
        fun dismiss(popup: BoxPopup) = popup.renderer.animateOut(popup.activity, R.anim.popup_out, popup.dialog.isShowing, object : Callback {
            override fun onDismiss() = popup.dialog.dismiss()
        })
    }
}
