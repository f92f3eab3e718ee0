/*
 * Builds a popup's view from a PopupHost and runs enter and exit animations given by anim resource
 * IDs; the exit call also takes a Callback with onDismiss.
 */
package app.dialog.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AnimRes

interface PopupRenderer {

    fun createView(inflater: LayoutInflater, container: ViewGroup, host: PopupHost): View

    fun animateIn(context: Context, @AnimRes resId: Int, isStart: Boolean)

    fun animateOut(context: Context, @AnimRes resId: Int, isStart: Boolean, callback: Callback)
}
