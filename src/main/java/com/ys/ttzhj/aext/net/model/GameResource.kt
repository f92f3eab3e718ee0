package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * The game's resources (names to URLs).
 */
data class GameResource(
    val resources: Map<String, String> = emptyMap(),
) : BaseVm()
