package com.ys.ttzhj.aext.history

import com.android.base.bus.base.BaseVm
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

/**
 * One entry of the watch history: the drama (data, its current episode included), when it was watched and by whom
 * (permanentId); selected
 * marks it in the history list.
 */
data class DjHisData(
    val dramaId: String = "",
    val name: String = "",
    val data: DjData? = null,
    val time: Long = 0,
    val createTime: Long = 0,
    val permanentId: String = "",
) : BaseVm() {
    /** Marked in the history list. */
    var selected: Boolean = false
}
