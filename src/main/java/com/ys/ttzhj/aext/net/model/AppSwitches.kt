package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * The app's switches as the server sets them: the mode (0 normal, 1 simple, 2 audit, 3 pure) and two flags.
 */
data class AppSwitches(
    val mode: Int = 0,
    val hideEntrance: Boolean = false,
    val skipRewardAd: Boolean = false,
) : BaseVm() {
    fun isSimpleMode(): Boolean = mode == 1

    fun isAuditMode(): Boolean = mode == 2

    fun isPureMode(): Boolean = mode == 3

    fun hideEntrance(): Boolean = hideEntrance

    fun skipRewardAd(): Boolean = skipRewardAd
}
