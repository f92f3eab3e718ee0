// Stand-in for video decoding, a device that can't be had here: a dkplayer player that decodes nothing. Prepared, it
// starts at once and "plays" an episode of EPISODE_MS on the main thread's clock, then completes; pause, seek and
// release act on that clock. Installed as dkplayer's player factory at the app's start.
package stubs.video

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Surface
import android.view.SurfaceHolder
import xyz.doikki.videoplayer.player.AbstractPlayer
import xyz.doikki.videoplayer.player.PlayerFactory

/**
 * Unlike a real dkplayer player, such as one built on Android's MediaPlayer, nothing is decoded or
 * drawn. The data source only rewinds to 0, and surface, volume, looping and speed are ignored.
 * Playback never loops and always reports speed 1, full buffering and a network speed of 0.
 */
class StandInPlayer : AbstractPlayer() {

    private val handler = Handler(Looper.getMainLooper())
    private var playing = false
    private var position = 0L
    private var startedAt = 0L
    private val complete = Runnable {
        playing = false
        position = EPISODE_MS
        mPlayerEventListener?.onCompletion()
    }

    override fun initPlayer() {}
    override fun setDataSource(path: String?, headers: MutableMap<String, String>?) {
        position = 0
    }
    override fun setDataSource(fd: AssetFileDescriptor?) {}

    override fun prepareAsync() {
        handler.post {
            mPlayerEventListener?.onPrepared()
            start()
            mPlayerEventListener?.onInfo(MEDIA_INFO_RENDERING_START, 0)
        }
    }

    override fun start() {
        if (playing) return
        playing = true
        startedAt = SystemClock.uptimeMillis()
        handler.postDelayed(complete, EPISODE_MS - position)
    }

    override fun pause() {
        if (!playing) return
        position = currentPosition
        playing = false
        handler.removeCallbacks(complete)
    }

    override fun stop() = pause()
    override fun reset() = release()
    override fun release() {
        playing = false
        handler.removeCallbacks(complete)
    }

    override fun isPlaying(): Boolean = playing
    override fun seekTo(time: Long) {
        val wasPlaying = playing
        pause()
        position = time.coerceIn(0, EPISODE_MS)
        if (wasPlaying) start()
    }

    override fun getCurrentPosition(): Long = if (playing) position + SystemClock.uptimeMillis() - startedAt else position
    override fun getDuration(): Long = EPISODE_MS
    override fun getBufferedPercentage(): Int = 100
    override fun setSurface(surface: Surface?) {}
    override fun setDisplay(holder: SurfaceHolder?) {}
    override fun setVolume(v1: Float, v2: Float) {}
    override fun setLooping(isLooping: Boolean) {}
    override fun setOptions() {}
    override fun setSpeed(speed: Float) {}
    override fun getSpeed(): Float = 1f
    override fun getTcpSpeed(): Long = 0

    class Factory : PlayerFactory<StandInPlayer>() {
        override fun createPlayer(context: Context?) = StandInPlayer()
    }

    companion object {
        const val EPISODE_MS = 60_000L
    }
}
