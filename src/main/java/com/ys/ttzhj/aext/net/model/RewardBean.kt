package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * The reward of a claimed task.
 */
data class RewardBean(
    val coin: Long = 0,
    val totalCoin: Long = 0,
) : BaseVm()
