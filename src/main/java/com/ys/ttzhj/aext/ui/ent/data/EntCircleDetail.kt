/*
 * Holds eight immutable settings fixed at construction, defaulting to zero or false, with value
 * semantics: equals, hashCode and toString read the same fields, so instances built from equal
 * values compare and hash alike.
 */
package com.ys.ttzhj.aext.ui.ent.data

import com.android.base.bus.base.BaseVm

class EntCircleDetail(
    private val cycle: Int = 0,
    private val delayTime: Int = 0,
    private val forceVideo: Int = 0,
    private val timesCloseLocked: Long = 0,
    private val money: Long = 0,
    private val normalRate: Int = 0,
    private val tomorrow: Boolean = false,
    private val videoRate: Int = 0,
) : BaseVm() {

    /**
     * Checks identity first, then type, then each field in declaration order, returning false at
     * the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntCircleDetail) return false

        if (cycle != other.cycle) return false
        if (delayTime != other.delayTime) return false
        if (forceVideo != other.forceVideo) return false
        if (timesCloseLocked != other.timesCloseLocked) return false
        if (money != other.money) return false
        if (normalRate != other.normalRate) return false
        if (tomorrow != other.tomorrow) return false
        if (videoRate != other.videoRate) return false

        return true
    }

    /**
     * Folds fields as result = 31 * result + field; with tomorrow = true and all else default,
     * result stays 0 until it becomes 1, then 31.
     */
    override fun hashCode(): Int {
        var result = cycle
        result = 31 * result + delayTime
        result = 31 * result + forceVideo
        result = 31 * result + timesCloseLocked.hashCode()
        result = 31 * result + money.hashCode()
        result = 31 * result + normalRate
        result = 31 * result + (if (tomorrow) 1 else 0)
        result = 31 * result + videoRate
        return result
    }

    override fun toString(): String {
        return "EntCircleDetail(cycle=$cycle, delayTime=$delayTime, forceVideo=$forceVideo, timesCloseLocked=$timesCloseLocked, money=$money, normalRate=$normalRate, tomorrow=$tomorrow, videoRate=$videoRate)"
    }
}
