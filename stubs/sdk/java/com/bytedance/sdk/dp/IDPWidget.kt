// Stand-in for the ByteDance content SDK, which can't be had here: the drama detail widget. It plays no video: each
// episode "plays" for its duration (EPISODE_SECONDS) on the main thread's clock, reporting to the listener, as the SDK
// does, page changes, play, pause, continue and completion with maps holding "index", "video_duration" and "status";
// an episode the listener blocks (isNeedBlock) asks showAdIfNeeded first and plays once the reward arrives.
package com.bytedance.sdk.dp

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class IDPWidget internal constructor(private val params: DPWidgetDramaDetailParams) {

    private val drama = params.drama!!
    private val listener get() = params.listener
    private val handler = Handler(Looper.getMainLooper())
    private var label: TextView? = null
    private var playing = false

    var currentDramaIndex: Int = drama.index.coerceAtLeast(1)
        private set

    val fragment: Fragment = DPDramaDetailFragment().also { it.widget = this }

    private fun map(index: Int = currentDramaIndex): MutableMap<String, Any> =
        mutableMapOf("index" to index, "video_duration" to EPISODE_SECONDS, "status" to drama.status)

    fun setCurrentDramaIndex(index: Int) {
        if (index < 1 || index > drama.total) return
        if (index != currentDramaIndex) listener?.onDPPageChange(index - 1, map())
        stop()
        currentDramaIndex = index
        if (listener?.isNeedBlock(drama, index, map(index)) == true) {
            listener?.showAdIfNeeded(drama, object : IDPDramaListener.Callback {
                override fun onDramaRewardArrived() = play()
            }, map(index))
        } else {
            play()
        }
    }

    private fun play() {
        label?.text = "${drama.title} 第${currentDramaIndex}集"
        playing = true
        listener?.onDPVideoPlay(map())
        handler.postDelayed(::complete, EPISODE_SECONDS * 1000L)
    }

    private fun stop() {
        handler.removeCallbacksAndMessages(null)
        playing = false
    }

    private fun complete() {
        playing = false
        listener?.onDPVideoCompletion(map())
        listener?.onDPVideoOver(map())
        if (currentDramaIndex < drama.total) setCurrentDramaIndex(currentDramaIndex + 1)
    }

    fun destroy() = stop()

    internal fun createView(context: android.content.Context): View {
        fun named(name: String, text: String) = TextView(context).apply {
            id = context.resources.getIdentifier(name, "id", context.packageName)
            this.text = text
        }
        label = TextView(context).apply { gravity = Gravity.CENTER; textSize = 20f }
        return FrameLayout(context).apply {
            addView(label, FrameLayout.LayoutParams(-1, -1))
            addView(named("ttdp_drama_detail_title", drama.title))
            addView(named("ttdp_script_tips", drama.desc).apply { translationY = params.topMargin.toFloat() })
        }
    }

    internal fun start() = setCurrentDramaIndex(currentDramaIndex)

    internal fun pause() {
        if (!playing) return
        stop()
        listener?.onDPVideoPause(map())
    }

    internal fun resume() {
        if (playing || label?.text.isNullOrEmpty()) return
        listener?.onDPVideoContinue(map())
        play()
    }

    companion object {
        const val EPISODE_SECONDS = 60
    }
}

/** The widget's page: it shows the episode that "plays" and hands its lifecycle to the widget. */
class DPDramaDetailFragment : Fragment() {
    internal var widget: IDPWidget? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        widget?.createView(inflater.context) ?: View(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        widget?.start()
    }

    override fun onPause() {
        super.onPause()
        widget?.pause()
    }

    override fun onResume() {
        super.onResume()
        widget?.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        widget?.destroy()
    }
}
