/*
 * Adapts DjPlayer onto a DjVideo2Fragment. It creates the fragment from the params' DjData, passes
 * the listener to it and forwards each control call.
 */
package dj.video.player.impl

import androidx.fragment.app.Fragment
import app.dj.video.ui.DjVideo2Fragment
import dj.video.player.api.DjPlayer

class DjPlayerImpl(private val params: DjPlayerParams) : DjPlayer {
    /**
     * Throws if the params were built without withDjData.
     */
    private val videoFragment = DjVideo2Fragment.newInstance(params.djData!!)

    init {
        videoFragment.playCallback = params.listener
    }

    /**
     * Reports a 1-based episode, e.g. playingPosition 0 returns 1.
     */
    override fun currentEpisode() = videoFragment.playingPosition + 1

    /**
     * Calls the fragment's onDestroyView lifecycle method directly.
     */
    override fun destroyView() = videoFragment.onDestroyView()

    override fun switchTo(index: Int) = videoFragment.playEpisode(index)

    override fun getFragment(): Fragment = videoFragment

    override fun pauseVideo() = videoFragment.pausePlayer()

    override fun resumeVideo() = videoFragment.resumePlayer()
}
