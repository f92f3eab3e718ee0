/*
 * Control contract for an episode player that is hosted in a Fragment.
 */
package dj.video.player.api

import androidx.fragment.app.Fragment

interface DjPlayer {
    fun currentEpisode(): Int

    fun getFragment(): Fragment

    fun destroyView()

    fun switchTo(position: Int)

    fun pauseVideo()

    fun resumeVideo()
}
