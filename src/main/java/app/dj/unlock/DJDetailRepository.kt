/*
 * Builds calls to the unlock and game APIs, each with headers from HeaderMaps. The two flow
 * methods send parameter maps, while pushUnlock, a suspend apiCall, posts a JSON body.
 */
package app.dj.unlock

import app.base.http.error.LoadResult
import app.base.net.viewmodel.BaseMRepository
import app.game.api.GameApiService
import app.net.params.HeaderMaps
import app.net.params.ParamMapBuilder
import app.unlock.api.UnlockApiService
import com.alibaba.fastjson.JSONObject
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException

/**
 * 详情页相关接口
 */
class DJDetailRepository : BaseMRepository() {

    /**
     * 获取解锁视频数据
     */
    fun getUnlockDatas(
        videoId: String,
        error:(LoadResult) -> Unit
    ) = apiFlow(error) {
        val headers = HeaderMaps.getParams()
        val params = ParamMapBuilder.create().build()
        // videoId is added to the map the builder produced.
        params["videoId"] = videoId
        UnlockApiService.api.searchVideo(headers, params.toMap())
    }

    /**
     * 上报任务
     */
    fun pushTaskVideo(
    ) = apiFlow {
        val headers = HeaderMaps.getParams()
        val params = ParamMapBuilder.create().build()
        // Only the builder's parameters are sent, since this call takes no arguments.
        GameApiService.api.reportVideo(headers, params.toMap())
    }

    /**
     * 上报解锁
     */
    suspend fun pushUnlock(
        videoId: String,
        sets: List<Int>
    ) = apiCall {
        val headers = HeaderMaps.getParams()
        val json = JSONObject()
        try {
            json.put("videoId", videoId)
            // sets goes in as a JSON array of the given integers.
            json.put("sets", sets.toList())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The serialized JSON becomes the raw body, typed application/json.
        val requestBody =
            RequestBody.create(MediaType.parse("application/json"), json.toString())
        GameApiService.api.claimUnlockVideoReward(headers, requestBody)
    }
}
