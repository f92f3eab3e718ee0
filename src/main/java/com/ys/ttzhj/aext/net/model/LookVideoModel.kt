package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * What the server answers for a watched reward video: the box afterwards, the red bag it gave (amount in coins,
 * awardInfo the new balance) and the reward of an unlock.
 */
data class LookVideoModel(
    val boxDetail: BoxDetail = BoxDetail(),
    val redBagDetail: RedBagDetail = RedBagDetail(),
    val reward: Reward = Reward(),
) : BaseVm() {
    data class RedBagDetail(val isShow: Boolean = false, val amount: Long = 0, val awardInfo: Long = 0) : BaseVm()

    data class Reward(val coins: Long = 0, val hasBalance: Boolean = false, val balance: Long = 0) : BaseVm()
}
