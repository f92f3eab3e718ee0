package com.android.base.util

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.roundToInt

/**
 * Sizes of the screen in px and dp, and the visibility of views.
 */
object DimenUtil {

    private val metrics get() = Resources.getSystem().displayMetrics

    fun screenWidth(): Int = metrics.widthPixels

    fun dpToPx(dp: Float): Int = (dp * metrics.density).roundToInt()

    fun pxToDp(px: Int): Int = (px / metrics.density).roundToInt()

    fun visible(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun invisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    fun gone(view: View?) {
        view?.visibility = View.GONE
    }

    fun setTopMargin(view: View?, px: Int) {
        (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = px
            view.layoutParams = it
        }
    }

    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    /** Folds the view to no height. */
    fun collapse(view: View?) {
        view?.layoutParams = view?.layoutParams?.apply { height = 0 }
    }

    fun visibleAll(vararg views: View?) = views.forEach { visible(it) }

    fun goneAll(vararg views: View?) = views.forEach { gone(it) }
}

fun View.show() = DimenUtil.visible(this)

/** Pads a title bar below the status bar. */
fun fitStatusBar(view: View) = (view.context as? Activity)?.let { ImmersionBar.setTitleBar(it, view) }

fun View.hide() = DimenUtil.gone(this)

/** This many dp in px. */
val Int.dp: Int get() = DimenUtil.dpToPx(toFloat())
