// Stand-in for the ad SDK, which can't be had here: a loaded ad. It renders a plain "广告" block, and reports the
// events that a user or the SDK causes (dislike, close, refresh) to the listeners set on it.
package com.coohua.adsdkgroup.model

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import f.j.a.e.e_2
import f.j.a.e.k_2

class CAdData(val renderType: Int) {

    private var dislikeListener: e_2? = null
    private var templateListener: k_2? = null
    private var refreshListener: (() -> Unit)? = null

    fun setDislikeListener(listener: e_2) {
        dislikeListener = listener
    }

    fun setTemplateEventListener(listener: k_2) {
        templateListener = listener
    }

    fun setRefreshListener(listener: () -> Unit) {
        refreshListener = listener
    }

    fun render(activity: Activity, container: ViewGroup) {
        container.removeAllViews()
        container.addView(TextView(activity).apply {
            text = "广告"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#FF6D4C41"))
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        templateListener?.onAdShow()
    }

    fun dislike(position: Int, reason: String) = dislikeListener?.a(position, reason)

    fun close() = templateListener?.onADClosed()

    fun refresh() = refreshListener?.invoke()

    companion object {
        /** The ad handed out last, so that a user's dislike or close can be played on it. */
        var lastLoaded: CAdData? = null
            private set

        /** Loads a template ad (render type 3) for the slot; it arrives on the main thread. */
        fun load(slotId: Int, onLoad: (CAdData) -> Unit) {
            Handler(Looper.getMainLooper()).post { onLoad(CAdData(3).also { lastLoaded = it }) }
        }
    }
}
