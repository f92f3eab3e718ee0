/*
 * Wraps a list of integers in a small holder whose destructuring, copy, text form, equality and
 * hash all come from that list.
 */
package com.ys.ttzhj.aext.ui.djdetail.data

import com.android.base.bus.base.BaseVm

class UnlockData(
    private val list: List<Int> =  emptyList()
) : BaseVm() {
    /**
     * Lets callers write val (list) = unlockData.
     */
    operator fun component1() = list

    /**
     * The list has no default here, so every copy call must pass one.
     */
    fun copy(list: List<Int>): UnlockData = UnlockData(list)

    override fun toString(): String = "UnlockData(list=$list)"

    override fun hashCode(): Int = list.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnlockData) return false

        if (list != other.list) return false

        return true
    }
}
