package com.ys.ttzhj.aext.ui.withdrawhistory

import com.android.base.bus.base.BaseVm
import com.ys.ttzhj.normalbus.network.model.WithdrawHistory

/**
 * The withdraw history.
 */
data class QwHisData(
    val list: List<WithdrawHistory> = emptyList(),
) : BaseVm()
