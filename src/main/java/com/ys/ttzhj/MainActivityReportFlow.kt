/*
 * Handles each non-null report. A failed one shows an error and stops there. Otherwise it stores
 * the total, and the wheel view animates by the increase. When the animation finishes, it sets the
 * wheel label from lunType(), re-enables spinning and starts a spin only if none is running.
 */
package com.ys.ttzhj

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

suspend fun MainActivity.observeReports() = with(viewModel) {
    reportFlow.filterNotNull().collectLatest { rb ->
        if (!rb.isSuccess()) {
            showError()
            return@collectLatest
        }
        reportTotal.value = rb.getRedBagTotal()
        mBinding.lunView.animateTo(rb.getRedBagIncrease()) {
            // Target and round count are read when the animation ends, not when the report
            // arrived; a missing circle detail gives target 0.
            val target = gameMessage.value?.circleRedBag?.circleDetail?.target ?: 0
            val lunNum = lunNumFlow.value
            if (!rb.isShow()) {
                showError()
            } else {
                // Any lunType outside 0 to 2 leaves the label and spin state unchanged.
                when (val type = lunType()) {
                    0 -> {
                        mBinding.lunView.lunType = type
                        mBinding.lunView.lunNum = "$lunNum/$target"
                        viewModel.setSpinEnabled(true)
                        // 仅在未转动时启动
                        if (!viewModel.isSpinning()) {
                            viewModel.startSpin()
                        }
                    }

                    1 -> {
                        mBinding.lunView.lunType = 1
                        mBinding.lunView.lunNum = "金蛋大奖"
                        viewModel.setSpinEnabled(true)
                        if (!viewModel.isSpinning()) {
                            viewModel.startSpin()
                        }
                    }

                    // Type 2 shows the same label as type 0 but also refreshes state before
                    // starting.
                    2 -> {
                        mBinding.lunView.lunType = 0
                        mBinding.lunView.lunNum = "$lunNum/$target"
                        viewModel.setSpinEnabled(true)
                        viewModel.refreshState()
                        if (!viewModel.isSpinning()) {
                            viewModel.startSpin()
                        }
                    }
                }
            }
        }
    }
}
