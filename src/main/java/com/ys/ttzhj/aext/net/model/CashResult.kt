package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * The answer to a withdrawal.
 */
data class CashResult(
    val success: Boolean = false,
    val amount: Long = 0,
    val balance: Long = 0,
    val message: String = "",
) : BaseVm()
