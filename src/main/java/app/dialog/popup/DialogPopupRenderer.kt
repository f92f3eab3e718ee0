/*
 * createView inflates the host's layout, sets its background to the host's colour, lets the host
 * bind it, and keeps it for the animations, so it must run before either animation call. animateIn
 * plays only when isStart is true. animateOut calls callback.onDismiss when its animation ends, or
 * at once when isStart is false or no view exists.
 */
package app.dialog.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

/**
 * Inflates a popup from its host, tinted with its colour, and plays its animations on that view.
 */
class DialogPopupRenderer : PopupRenderer {

    /**
     * The last view createView made; null until createView runs.
     */
    private var view: View? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup, host: PopupHost): View =
        inflater.inflate(host.getLayoutResId(), container, false).also {
            it.setBackgroundColor(inflater.context.getColor(host.getColorResId()))
            host.bindView(it)
            view = it
        }

    override fun animateIn(context: Context, resId: Int, isStart: Boolean) {
        if (isStart) view?.startAnimation(AnimationUtils.loadAnimation(context, resId))
    }

    override fun animateOut(context: Context, resId: Int, isStart: Boolean, callback: Callback) {
        val target = view
        // Dismissing at once means the callback still runs when there is nothing to animate.
        if (!isStart || target == null) return callback.onDismiss()
        target.startAnimation(AnimationUtils.loadAnimation(context, resId).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) = callback.onDismiss()
            })
        })
    }
}
