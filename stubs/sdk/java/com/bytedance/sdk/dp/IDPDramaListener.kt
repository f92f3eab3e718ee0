// Stand-in for the ByteDance content SDK, which can't be had here: the listener of the drama detail widget.
package com.bytedance.sdk.dp

abstract class IDPDramaListener {

    /** Told to the SDK once the reward for a blocked episode has arrived: the episode plays. */
    interface Callback {
        fun onDramaRewardArrived()
    }

    open fun isNeedBlock(drama: DPDrama?, index: Int, extraMap: MutableMap<String, Any>?): Boolean = false

    open fun showAdIfNeeded(drama: DPDrama?, callback: Callback?, extraMap: MutableMap<String, Any>?) {}

    open fun onDPSeekTo(position: Int, time: Long) {}

    open fun onDPVideoContinue(extraMap: MutableMap<String, Any>?) {}

    open fun onDPRequestFail(code: Int, msg: String?, extraMap: MutableMap<String, Any>?) {}

    open fun onDPVideoCompletion(extraMap: MutableMap<String, Any>?) {}

    open fun onDPVideoPause(extraMap: MutableMap<String, Any>?) {}

    open fun onDPPageChange(position: Int, map: MutableMap<String, Any>?) {}

    open fun onDPVideoOver(map: MutableMap<String, Any>?) {}

    open fun onDPVideoPlay(map: MutableMap<String, Any>?) {}
}
