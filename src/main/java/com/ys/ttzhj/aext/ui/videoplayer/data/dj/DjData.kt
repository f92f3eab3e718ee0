/*
 * Mutable, open and Serializable holder whose fields default to empty strings or zero, except
 * current at 1 and nullable hotNum at null.
 */
package com.ys.ttzhj.aext.ui.videoplayer.data.dj

import com.android.base.bus.base.BaseVm
import java.io.Serializable

open class DjData : BaseVm(), Serializable {
    var id: String = ""
    var name: String = ""
    var cover: String = ""
    var current: Int = 1
    var state: Int = 0
    var total: Int = 0//一共几集
    var type: String = ""
    var intro: String = ""
    var hotNum: String? = null
    var videoType: String = ""

    /**
     * Yields only the id, with a trailing comma.
     */
    fun getIds() = "DjData(id=$id),"

    override fun toString(): String {
        return "DjData(id=$id, name='$name', cover='$cover', current=$current, state=$state, total=$total, type='$type')"
    }
}
