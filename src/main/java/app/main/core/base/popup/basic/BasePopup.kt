/*
 * Shows a configurable popup inside a Dialog. show() has the DialogPopupRenderer build the view
 * from this PopupHost (layout, colour, bindView), sets it as the dialog content, applies
 * isCancelable and then plays the entry animation through onDisplay. The button hands the popup
 * itself to onAction, which can close it with dismissPopup. dismissPopup plays the exit animation
 * and dismisses the dialog from the renderer's callback.
 */
package app.main.core.base.popup.basic

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.widget.dialog.model.AdConfigInfo
import app.dialog.popup.Callback
import app.dialog.popup.DialogPopupRenderer
import app.dialog.popup.PopupHost
import com.ys.ttzhj.R
import com.ys.ttzhj.normalbus.weights.dialogfragment.model.PopConfig

/**
 * A popup with a title, a text and a button, shown in a dialog through PopupRenderer: the button hands the popup to
 * onAction; cancelling it calls onCancel.
 */
open class BasePopup(
    private val activity: Activity,
    private val config: PopConfig,
    private val adInfo: AdConfigInfo,
    private val onAction: (BasePopup) -> Unit,
    private val onCancel: () -> Unit = {},
) : PopupHost {

    private val renderer = DialogPopupRenderer()
    // The cancel listener is set once here, so a back press or outside touch on the cancelable
    // dialog reaches onCancel, while closing through dismissPopup calls dismiss and does not run
    // it.
    private val dialog = Dialog(activity).apply { setOnCancelListener { onCancel() } }

    override fun getLayoutResId(): Int = R.layout.popup_box

    override fun getColorResId(): Int = R.color.popup_background

    override fun onDisplay() = renderer.animateIn(activity, R.anim.popup_in, true)

    override fun bindView(view: View) {
        view.findViewById<TextView>(R.id.popupTitle).text = config.title
        view.findViewById<TextView>(R.id.popupContent).text = config.content
        view.findViewById<TextView>(R.id.popupButton).apply {
            text = config.button
            // this@BasePopup is needed because inside apply, this is the button TextView and not
            // the popup.
            setOnClickListener { onAction(this@BasePopup) }
        }
    }

    override fun isCancelable(): Boolean = true

    override fun getAdInfo(): AdConfigInfo = adInfo

    override fun getConfig(): PopConfig = config

    fun show() {
        dialog.setContentView(renderer.createView(activity.layoutInflater, FrameLayout(activity), this))
        dialog.setCancelable(isCancelable())
        dialog.show()
        onDisplay()
    }

    companion object {
        /**
         * The dialog is dismissed only inside the Callback the renderer calls, and the dialog's
         * current isShowing state goes to the renderer along with the exit animation.
         */
        fun dismissPopup(popup: BasePopup) = popup.renderer.animateOut(popup.activity, R.anim.popup_out, popup.dialog.isShowing, object : Callback {
            override fun onDismiss() = popup.dialog.dismiss()
        })
    }
}
