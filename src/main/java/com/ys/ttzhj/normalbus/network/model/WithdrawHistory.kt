package com.ys.ttzhj.normalbus.network.model

import com.android.base.bus.base.BaseVm

/**
 * One withdrawal: status 0 reviewing, 1 paid, 2 or 5 refunded; amount in yuan, createTime in ms.
 */
data class WithdrawHistory(
    private val id: Long = 0,
    private val amount: Double = 0.0,
    private val title: String = "",
    private val createTime: Long = 0,
    private val status: Int = 0,
    private val showTag: Boolean = false,
) : BaseVm() {
    fun getId(): Long = id

    fun getAmount(): Double = amount

    fun getTitle(): String = title

    fun getCreateTime(): Long = createTime

    fun getStatus(): Int = status

    fun isShowTag(): Boolean = showTag

    fun isReviewing(): Boolean = status == 0
}
