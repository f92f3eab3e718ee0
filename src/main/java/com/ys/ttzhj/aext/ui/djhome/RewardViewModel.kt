/*
 * Both actions run inside launchUI, which is given a lambda that calls fail. The new-user reward
 * is passed straight to success. For a channel code, the server's custom video ids are read as
 * Longs, and the first one is requested from the content SDK. The drama that comes back is
 * converted to DjData.
 */
package com.ys.ttzhj.aext.ui.djhome

import app.base.net.viewmodel.BaseMRepository
import app.base.net.viewmodel.BaseMViewModel
import app.drama.util.DramaConverter
import app.game.api.GameApiService
import app.net.params.HeaderMaps
import app.net.params.ParamMapBuilder
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.ys.ttzhj.aext.net.model.UserReward
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

/**
 * The new-user reward, and the drama that a channel's code opens.
 */
class RewardViewModel : BaseMViewModel() {

    private val repository = BaseMRepository()

    fun getNewUserReward(fail: () -> Unit, success: (UserReward?) -> Unit) = launchUI({ fail() }) {
        success(repository.apiCall { GameApiService.api.fetchNewcomerRedEnvelope(HeaderMaps.getParams(), ParamMapBuilder.create().build()) })
    }

    /** The first of the channel's custom videos, from the content SDK. */
    fun getDjDetail(channelCode: String, fail: () -> Unit, success: (DjData) -> Unit) = launchUI({ fail() }) {
        // Ids that don't parse as Long are dropped; for example, ["12", "x", "7"] gives [12, 7],
        // and only 12 is requested.
        val ids = repository.apiCall {
            GameApiService.api.fetchCustomVideos(HeaderMaps.getParams(), ParamMapBuilder.create().put("channelCode", channelCode).build())
        }.mapNotNull { it.toLongOrNull() }
        // With no usable id, fail runs and no SDK request is made.
        if (ids.isEmpty()) return@launchUI fail()
        DPSdk.factory().requestDrama(ids.take(1), object : IDPWidgetFactory.DramaCallback {
            override fun onError(code: Int, msg: String?) = fail()

            override fun onSuccess(dramas: List<DPDrama>?, extraInfo: Map<String?, Any?>?) {
                // A null or empty drama list counts as a failure, just as an SDK error does.
                dramas?.firstOrNull()?.let { success(DramaConverter.toDjData(it)) } ?: fail()
            }
        })
    }
}
