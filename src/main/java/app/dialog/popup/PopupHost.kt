/*
 * Contract a popup implements to supply its layout, colour resource, cancelability and ad and pop
 * configuration. It receives the inflated view through bindView and is notified through onDisplay.
 */
package app.dialog.popup

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import app.common.widget.dialog.model.AdConfigInfo
import com.ys.ttzhj.normalbus.weights.dialogfragment.model.PopConfig

interface PopupHost {

    @LayoutRes
    fun getLayoutResId(): Int

    @ColorRes
    fun getColorResId(): Int

    fun onDisplay()

    fun bindView(view: View)

    fun isCancelable(): Boolean

    fun getAdInfo(): AdConfigInfo

    fun getConfig(): PopConfig
}
