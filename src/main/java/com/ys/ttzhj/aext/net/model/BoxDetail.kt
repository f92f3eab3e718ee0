package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * The treasure box: ct seconds until it opens, ogl opens left today.
 */
data class BoxDetail(
    val ct: Int = 0,
    val ogl: Int = 0,
) : BaseVm()
