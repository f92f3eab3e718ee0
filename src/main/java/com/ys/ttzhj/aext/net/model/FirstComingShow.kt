package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * What a new user is shown first: open when a drama is matched to the install channel (channelMap: key to channel prefixes).
 */
data class FirstComingShow(
    val isOpen: Boolean = false,
    val condition: Condition? = null,
    val channelMap: Map<String, List<String>>? = null,
) : BaseVm() {
    data class Condition(
        val regTimeLimit: String = "",
        val tailNumbers: List<Int> = emptyList(),
    ) : BaseVm()
}
