package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * The new-user reward.
 */
data class UserReward(
    val rewardInfo: RewardBean = RewardBean(),
) : BaseVm()
