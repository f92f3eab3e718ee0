/*
 * Pairs a Money with an EntCircleDetail; equality and hashing cascade into each nested type's own
 * equals and hashCode.
 */
package com.ys.ttzhj.aext.ui.ent.data

import com.android.base.bus.base.BaseVm

class EntCircleReward(
    private val money: Money = Money(),
    private val redBagCycle: EntCircleDetail = EntCircleDetail(),
) : BaseVm() {

    /**
     * Equal only when both nested objects pass their own field-by-field checks.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntCircleReward) return false

        if (money != other.money) return false
        if (redBagCycle != other.redBagCycle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = money.hashCode()
        result = 31 * result + redBagCycle.hashCode()
        return result
    }

    override fun toString(): String {
        return "EntCircleReward(money=$money, redBagCycle=$redBagCycle)"
    }

    /**
     * Default amount is -1, not 0, so a default Money never equals one with amount = 0.
     */
    class Money(
        private val amount: Long = -1L,
        private val curTotal: Long = 0,
        private val status: Boolean = false,
    ) : BaseVm() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Money) return false

            if (amount != other.amount) return false
            if (curTotal != other.curTotal) return false
            if (status != other.status) return false

            return true
        }

        /**
         * Long.hashCode xors its 32-bit halves, so -1L and 0L both hash to 0: those two Money
         * values collide here, though equals separates them.
         */
        override fun hashCode(): Int {
            var result = amount.hashCode()
            result = 31 * result + curTotal.hashCode()
            result = 31 * result + (if (status) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "Money(amount=$amount, curTotal=$curTotal, status=$status)"
        }
    }
}
