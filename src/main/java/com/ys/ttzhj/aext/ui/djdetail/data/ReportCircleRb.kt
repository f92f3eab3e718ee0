/*
 * Carries the result of reporting a circle red packet: the running total, the increase, a success
 * flag and a show flag. The values are set only through the constructor and read through the
 * getter methods, and two instances compare by all four.
 */
package com.ys.ttzhj.aext.ui.djdetail.data

import com.android.base.bus.base.BaseVm

/**
 *  上报circle红包
 */

class ReportCircleRb(
        private val redBagTotal: Long = 0,
        private val success: Boolean = false,
        private val redBagIncrease: Long = 0,
        private val isShow: Boolean = false
) : BaseVm() {
    fun getRedBagIncrease(): Long {
        return redBagIncrease
    }

    fun getRedBagTotal(): Long {
        return redBagTotal
    }

    fun isSuccess(): Boolean {
        return success
    }

    fun isShow(): Boolean {
        return isShow
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Two reports are equal only when all four values match, so two instances built with no
        // arguments are equal.
        if (other !is ReportCircleRb) return false

        if (redBagTotal != other.redBagTotal) return false
        if (success != other.success) return false
        if (redBagIncrease != other.redBagIncrease) return false
        if (isShow != other.isShow) return false

        return true
    }

    override fun hashCode(): Int {
        var result = redBagTotal.hashCode()
        // A boolean counts as 1 or 0. For example, total 0 with success true gives 31*0+1 = 1
        // before the increase is folded in.
        result = 31 * result + (if (success) 1 else 0)
        result = 31 * result + redBagIncrease.hashCode()
        result = 31 * result + (if (isShow) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ReportCircleRb(redBagTotal=$redBagTotal, success=$success, redBagIncrease=$redBagIncrease, isShow=$isShow)"
    }
}
