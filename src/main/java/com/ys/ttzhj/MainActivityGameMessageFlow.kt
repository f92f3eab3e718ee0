/*
 * Keeps the wheel view's round label in step with game messages: it shows the round count over the
 * target, or disables spinning, refreshes state and shows the 明日再来 text when a red bag exists but
 * is not shown.
 */
package com.ys.ttzhj

import kotlinx.coroutines.flow.collectLatest

suspend fun MainActivity.observeGameMessages() = with(viewModel) {
    gameMessage.collectLatest { message ->
        val redBag = message?.circleRedBag
        if (message == null || redBag == null || redBag.isShow) {
            // Reads the flow's current value, not message; a missing circle detail gives target 0.
            val target = gameMessage.value?.circleRedBag?.circleDetail?.target ?: 0
            val lunNum = lunNumFlow.value
            mBinding.lunView.lunNum = "$lunNum/$target"
        } else {
            viewModel.setSpinEnabled(false)

            viewModel.refreshState()
            mBinding.lunView.lunType = 0
            mBinding.lunView.lunNum = "明日再来"
        }

    }
}
