/*
 * Logs every wheel round count emitted and passes it to onLunSpun.
 */
package com.ys.ttzhj

import kotlinx.coroutines.flow.collectLatest
import app.log.AppLog

suspend fun MainActivity.observeLunNum() {
    viewModel.lunNumFlow.collectLatest { lunNum ->
        AppLog.log("转盘轮数: $lunNum")
        onLunSpun(lunNum)
    }
}
