/*
 * The result of claiming the big red bag; equality and the hash cover both fields, so two results
 * with the same values compare equal.
 */
package com.ys.ttzhj.aext.ui.withdraw.data

import com.android.base.bus.base.BaseVm

/**
 * The big red bag that was had.
 */
class GetBigRedbag(private val success: Boolean = false, private val amount: Long = 0) : BaseVm() {
    fun isSuccess(): Boolean = success

    fun getAmount(): Long = amount

    override fun equals(other: Any?): Boolean = other is GetBigRedbag && success == other.success && amount == other.amount

    override fun hashCode(): Int = 31 * success.hashCode() + amount.hashCode()
}
