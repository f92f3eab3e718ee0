/*
 * Holds a video id and a count, both starting at zero, as a value object whose equality, hash and
 * text form all depend on both fields.
 */
package com.ys.ttzhj.aext.ui.djdetail.data

import com.android.base.bus.base.BaseVm

class PushHistoryData : BaseVm() {
    private var videoId = 0L
    private var num= 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushHistoryData) return false
        if (videoId != other.videoId) return false
        if (num != other.num) return false
        return true
    }

    override fun hashCode(): Int {
        var result = videoId.hashCode()
        // Folds the count in with the multiply-by-31 step, so objects that are equal under equals
        // also share a hash.
        result = 31 * result + num
        return result
    }

    override fun toString(): String {
        return "PushHistoryData(videoId=$videoId, num=$num)"
    }


}
