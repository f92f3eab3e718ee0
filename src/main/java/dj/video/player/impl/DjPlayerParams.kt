/*
 * Builder-style holder for a player's DjData and listener. The setters are private, so values are
 * set only through the chained with methods after create().
 */
package dj.video.player.impl

import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import dj.video.player.api.DjPlayerListener

class DjPlayerParams private constructor() {
    companion object {
        fun create() = DjPlayerParams()
    }

    /**
     * Must be set before DjPlayerImpl is built, because that class dereferences it with !!.
     */
    var djData: DjData? = null
        private set
    var listener: DjPlayerListener? = null
        private set

    fun withDjData(djData: DjData) = apply { this.djData = djData }
    fun withListener(listener: DjPlayerListener) = apply { this.listener = listener }
}
