/*
 * Callbacks through which a player reports playback events, each with the episode's data and its
 * position. shouldIntercept is a Boolean hook; onNeedConfirm hands the host a callback.
 */
package dj.video.player.api

import com.ys.ttzhj.aext.ui.videoplayer.data.dj.VideoPlayerData

interface DjPlayerListener {
    fun shouldIntercept(data: VideoPlayerData, position: Int): Boolean

    fun onStart(data: VideoPlayerData, position: Int)

    fun onPause(data: VideoPlayerData, position: Int)

    fun onResume(data: VideoPlayerData, position: Int)

    fun onComplete(data: VideoPlayerData, position: Int)

    fun onError(data: VideoPlayerData, position: Int)

    /** The player moved on to another page, the episode at [position]. */
    fun onProgress(data: VideoPlayerData, position: Int)

    /**
     * The host answers through confirmCallback.onConfirm.
     */
    fun onNeedConfirm(data: VideoPlayerData, confirmCallback: ConfirmCallback)

    interface ConfirmCallback {
        fun onConfirm()
    }
}
