/*
 * Collects the first-load flow and loads initial data each time it emits 0.
 */
package com.ys.ttzhj

import kotlinx.coroutines.flow.collectLatest
import app.log.AppLog

suspend fun MainActivity.observeFirstLoad() {
    viewModel.firstLoadFlow.collectLatest { isFirstLoad ->
        if (isFirstLoad == 0) {
            // 首次进入页面
            AppLog.log("首次进入页面加载数据==")
            loadInitialData()
        }
    }
}
