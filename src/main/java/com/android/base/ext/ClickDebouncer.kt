package com.android.base.ext

import android.os.SystemClock
import android.view.View

/**
 * Clicks that come within [INTERVAL] ms of the last one are dropped: of the same view, or with global of any view.
 */
object ClickDebouncer {

    const val INTERVAL = 500L

    internal var lastGlobalClick = 0L

    fun View.throttleClick(global: Boolean = true, withAnim: Boolean = true, block: () -> Unit) {
        var lastClick = 0L
        setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            val last = if (global) lastGlobalClick else lastClick
            if (last != 0L && now - last in 0 until INTERVAL) return@setOnClickListener
            if (global) lastGlobalClick = now else lastClick = now
            if (withAnim) animate().scaleX(0.95f).scaleY(0.95f).setDuration(80).withEndAction { animate().scaleX(1f).scaleY(1f) }
            block()
        }
    }
}
