/*
 * Builds flows for the withdrawal screens' server calls: checking and fetching the big red packet,
 * a mall or game withdrawal, the history and the cash list. Each method wraps one GameApiService
 * call in apiFlow from BaseMRepository. Each call passes the shared header params from HeaderMaps.
 * All of them except the history call also pass a body map built with ParamMapBuilder. The class
 * keeps no state between calls.
 */
package app.ui.withdraw.viewmodel

import app.base.net.viewmodel.BaseMRepository
import app.game.api.GameApiService
import app.net.params.HeaderMaps
import app.net.params.ParamMapBuilder
import com.ys.ttzhj.aext.net.model.CashResult
import com.ys.ttzhj.aext.ui.withdraw.data.GetBigRedbag
import com.ys.ttzhj.aext.ui.withdraw.data.WithdrawCheck
import com.ys.ttzhj.aext.ui.withdraw.data.WithdrawData
import com.ys.ttzhj.aext.ui.withdrawhistory.QwHisData
import kotlinx.coroutines.flow.Flow

class WithdrawRepository : BaseMRepository() {
    // 大额检测
    fun checkBigRedbag(): Flow<WithdrawCheck> {
        return apiFlow {
            val getService = GameApiService.api
            val params = HeaderMaps.getParams()
            // The body map is empty, so only the header params carry request data.
            getService.fetchWithdrawReward(
                params,
                ParamMapBuilder.create().build()
            )
        }
    }
    fun getWithdrawBigRb(): Flow<GetBigRedbag> {
        return apiFlow {
            val getService = GameApiService.api
            val params = HeaderMaps.getParams()
            // Same request shape as checkBigRedbag, with an empty body, but aimed at
            // fetchBigRedbag.
            getService.fetchBigRedbag(
                params,
                ParamMapBuilder.create().build()
            )
        }
    }


    fun mallWithdraw(
        subType: Int,
        gameIndex: Int,
        flag: Boolean,
        model: String,
        id: Long
    ): Flow<CashResult> {
        return apiFlow {
            val getService = GameApiService.api
            val params = HeaderMaps.getParams()
            getService.fetchMallGame(
                params,
                ParamMapBuilder.create().apply {
                    // wechatId and payChannel are sent as fixed values on every call. subType,
                    // gameIndex, model and id come from the caller.
                    put("subType", subType)
                    put("wechatId", 653)
                    put("payChannel", 1)
                    put("gameIndex", gameIndex)
                    put("model", model)
                    put("id", id)
                }.build()
            )
        }
    }

    /**
     * The withdraw history.
     */
    fun withdrawHistory(): Flow<QwHisData> = apiFlow { GameApiService.api.fetchNewHistory(HeaderMaps.getParams()) }

    /**
     * 获取提现记录
     */
    fun withdrawList(): Flow<WithdrawData> {
        return apiFlow {
            val getService = GameApiService.api
            val params = HeaderMaps.getParams()
            // As with the big red packet calls, the body is empty and only the header params
            // identify the request.
            getService.fetchCashList(
                params,
                ParamMapBuilder.create().build()
            )
        }
    }
}
