package app.dj.unlock

import app.base.loading.state.LoadResult
import app.base.net.viewmodel.BaseMRepository
import app.game.api.GameApiService
import app.net.request.params.HeaderMaps
import app.net.request.params.ParamBuilder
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
    ) = apiFlowWithErrorHandler(error) {
        val headers = HeaderMaps.CommonParams.headers()
        val params = ParamBuilder.ParamMapBuilder.build()
        // Only videoId is added on top of the common parameters.
        params["videoId"] = videoId
        UnlockApiService.getApi().searchVideo(headers, params.toMap())
    }

    /**
     * 上报任务
     */
    fun pushTaskVideo(
    ) = apiFlow {
        val headers = HeaderMaps.CommonParams.headers()
        val params = ParamBuilder.ParamMapBuilder.build()
        // No task-specific field is sent; the report carries only the common parameters.
        GameApiService.getApi().reportVideo(headers, params.toMap())
    }

    /**
     * 上报解锁
     */
    suspend fun pushUnlock(
        videoId: String,
        sets: List<Int>
    ) = apiCall {
        val headers = HeaderMaps.CommonParams.headers()
        val json = JSONObject()
        try {
            json.put("videoId", videoId)
            json.put("sets", sets.toList())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Unlike the other calls, unlock is sent as a JSON body holding videoId and sets, not as a
        // parameter map.
        val requestBody =
            RequestBody.create(MediaType.parse("application/json"), json.toString())
        GameApiService.getApi().claimUnlockVideoReward(headers, requestBody)
    }
}
