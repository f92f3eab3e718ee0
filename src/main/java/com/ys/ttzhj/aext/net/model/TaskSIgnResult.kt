package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * The answer to a sign-in: the coins it gave and the days signed in a row.
 */
data class TaskSIgnResult(
    val coin: Long = 0,
    val totalCoin: Long = 0,
    val signDays: Int = 0,
) : BaseVm()
