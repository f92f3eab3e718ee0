package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * The server's answer to an unlock: the episodes now unlocked and the coins.
 */
data class UnlockResult(
    val isSuccess: Boolean = false,
    val unlockList: List<Int> = emptyList(),
    val coin: Long = 0,
    val totalCoin: Long = 0,
) : BaseVm()
