/*
 * Declares one page of GameInfo records plus a nextPage value, with defaults so an empty page
 * needs no arguments.
 */
package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

import java.util.ArrayList

/**
 * The list is a mutable ArrayList, so a page can be appended in place.
 */
data class GameResModel(
    val list: ArrayList<GameInfo> = arrayListOf(),
    val nextPage: Int = 0,
) : BaseVm() {
    data class GameInfo(
        val id: String = "",
        val url: String = "",
        val correct: Int = 0,
        val options: List<String> = emptyList(),
        val title: String = "",
        val type: Int = 0
    ) : BaseVm()
}
