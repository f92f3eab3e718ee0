/*
 * Holds the withdraw page's answer: the option rows plus the account, the type and the balance,
 * all read through getters. Each row has server fields fixed at construction. It also has mutable
 * view state (pay info, type, balance, position, view type, check code) that callers copy onto it
 * with setters. That state defaults to empty or 0, and checkCode defaults to -1.
 */
package com.ys.ttzhj.aext.ui.withdraw.data

import com.android.base.bus.base.BaseVm

/**
 * The withdraw options, with the pay account, the withdraw type and the balance (in fen).
 */
class WithdrawData(
    private val items: List<WeChatWithdraw> = emptyList(),
    private val payInfo: String = "",
    private val withdrawType: Int = 0,
    private val balance: Long = 0,
) : BaseVm() {
    fun getItems(): List<WeChatWithdraw> = items

    fun getPayInfo(): String = payInfo

    fun getWithdrawType(): Int = withdrawType

    fun getBalance(): Long = balance

    /**
     * One row of the withdraw page: itemType 1 a title, 2 an option; amount in yuan; locked options can't be had yet.
     */
    class WeChatWithdraw(
        private val id: Long = 0,
        private val itemType: Int = 0,
        private val isSelect: Int = 0,
        private val titleRes: String = "",
        private val amount: Long = 0,
        private val locked: Boolean = false,
    ) : BaseVm() {
        /**
         * These are not constructor parameters, so they stay at their defaults until the matching
         * setter runs.
         */
        private var payInfo = ""
        private var withdrawType = 0
        private var balance = 0L
        private var position = 0
        private var viewType = 0
        private var checkCode = -1

        /**
         * Narrows the Long id to Int; ids beyond the Int range wrap, so 4294967297 becomes 1.
         */
        fun getItemId(): Int = id.toInt()

        fun getItemType(): Int = itemType

        fun getIsSelect(): Int = isSelect

        fun getTitleRes(): String = titleRes

        fun getAmount(): Long = amount

        fun isLocked(): Boolean = locked

        fun setPayInfo(payInfo: String) { this.payInfo = payInfo }

        fun getPayInfo(): String = payInfo

        fun setWithdrawType(type: Int) { withdrawType = type }

        fun getWithdrawType(): Int = withdrawType

        fun setBalance(balance: Long) { this.balance = balance }

        fun getBalance(): Long = balance

        fun setPosition(position: Int) { this.position = position }

        fun getPosition(): Int = position

        fun setViewType(viewType: Int) { this.viewType = viewType }

        fun getViewType(): Int = viewType

        fun setCheckCode(code: Int) { checkCode = code }

        fun getCheckCode(): Int = checkCode
    }
}
