package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * The signed-in user as the server knows them.
 */
data class UserInfo(
    val userId: String = "",
    val superMember: Boolean = false,
    val freeUnlock: Boolean = false,
) : BaseVm() {
    fun isSuperMember(): Boolean = superMember

    fun isFreeUnlock(): Boolean = freeUnlock
}
