package com.ys.ttzhj.aext.ui.withdraw.data

import com.android.base.bus.base.BaseVm

/**
 * Whether the big red bag may be had.
 */
class WithdrawCheck(private val available: Boolean = false) : BaseVm() {
    fun isAvailable(): Boolean = available

    override fun equals(other: Any?): Boolean = other is WithdrawCheck && available == other.available

    override fun hashCode(): Int = available.hashCode()
}
