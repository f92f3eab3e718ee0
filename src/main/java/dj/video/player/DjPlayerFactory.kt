/*
 * Process-wide factory reached through getInstance; each createPlayer call builds a new
 * DjPlayerImpl from the given params.
 */
package dj.video.player

import dj.video.player.api.DjPlayer
import dj.video.player.impl.DjPlayerImpl
import dj.video.player.impl.DjPlayerParams

class DjPlayerFactory {
    companion object {
        /**
         * Synchronized lazy creation means concurrent first calls share one factory.
         */
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DjPlayerFactory() }

        fun getInstance(): DjPlayerFactory {
            return instanceLazy
        }
    }

    fun createPlayer(param: DjPlayerParams): DjPlayer {
        return DjPlayerImpl(param)
    }
}
