/*
 * Declares the game, task, sign-in, mall and withdrawal endpoints as one Retrofit interface,
 * created lazily against the API base URL. Callers read GameApiService.api and call suspend
 * functions, passing header and query or form maps built elsewhere. Each result is wrapped in
 * BaseResponse, and because these are suspend functions returning the body, Retrofit throws
 * HttpException on a non-2xx status instead of returning.
 */
package app.game.api

import com.android.base.rxnet.BaseResponse
import com.ys.ttzhj.aext.net.model.CashResult
import com.ys.ttzhj.aext.net.model.GameMessage
import com.ys.ttzhj.aext.net.model.GameResource
import com.ys.ttzhj.aext.net.model.RewardBean
import com.ys.ttzhj.aext.net.model.TaskResult
import com.ys.ttzhj.aext.net.model.TaskSIgnResult
import com.ys.ttzhj.aext.net.model.UnlockResult
import com.ys.ttzhj.aext.net.model.UserReward
import com.ys.ttzhj.aext.ui.djdetail.data.ReportCircleRb
import com.ys.ttzhj.aext.ui.withdraw.data.GetBigRedbag
import com.ys.ttzhj.aext.ui.withdraw.data.WithdrawCheck
import com.ys.ttzhj.aext.ui.withdraw.data.WithdrawData
import com.ys.ttzhj.aext.ui.withdrawhistory.QwHisData
import base.net.BaseApiService
import app.channel.EnvironmentConfig
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import com.ys.ttzhj.aext.net.model.LookVideoModel

/**
 * 游戏API服务
 * 
 * 功能说明：
 * - 提供游戏、任务及提现相关的网络请求接口
 * - 基于Retrofit实现HTTP请求封装
 * 
 * 公共参数说明：
 * - 基础URL：EnvironmentConfig.getApiBaseUrl()
 * 
 * @see GameApi Retrofit接口定义，包含所有游戏API端点
 */
object GameApiService: BaseApiService() {

    /**
     * Keeps the builder as BaseApiService hands it over, with no timeouts of its own.
     */
    override fun configureClient(builder: OkHttpClient.Builder) {

    }

    /**
     * Created on the first read of api, so getApiBaseUrl is read once at that point.
     */
    private val apiLazy = lazy { createService(GameApi::class.java, EnvironmentConfig.getApiBaseUrl()) }

    val api: GameApi
        get() = apiLazy.value

    /**
     * Retrofit接口定义
     * 
     * 接口说明：
     * - 使用Retrofit注解定义HTTP端点
     */
    interface GameApi {
        
        @POST("game/message")
        @FormUrlEncoded
        suspend fun postGameMessage(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>, @FieldMap body: Map<String, @JvmSuppressWildcards Any>): BaseResponse<GameMessage>

        /**
         * The Any? types allow nulls, but Retrofit fails the call with IllegalArgumentException
         * for a null map value, so callers must drop null entries first.
         */
        @GET("game/money/withdraw/reward")
        suspend fun fetchWithdrawReward(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>, @QueryMap query: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<WithdrawCheck>

        @GET("game/circleRedBag/reward")
        suspend fun fetchCircleRedBagReward(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>, @QueryMap query: Map<String, @JvmSuppressWildcards Any>): BaseResponse<ReportCircleRb>

        @GET("game/newcomerRedEnvelope")
        suspend fun fetchNewcomerRedEnvelope(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>, @QueryMap query: Map<String, @JvmSuppressWildcards Any>): BaseResponse<UserReward>

        @GET("game/money/big/reward")
        suspend fun fetchBigRedbag(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>, @QueryMap query: Map<String, @JvmSuppressWildcards Any>): BaseResponse<GetBigRedbag>

        /**
         * The RequestBody goes out unchanged, so its content type comes from however the caller
         * built it.
         */
        @POST("game/unlock/video/reward")
        suspend fun claimUnlockVideoReward(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>, @Body body: RequestBody) : BaseResponse<UnlockResult>

        /**
         * The payload is typed Any, so only BaseResponse's own fields are meaningful to callers.
         */
        @GET("game/report/video")
        suspend fun reportVideo(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>, @QueryMap query: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<Any>

        /**
         * Sends only headers, with no query parameters.
         */
        @GET("task/getHomePageTask")
        suspend fun getHomePageTask(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<TaskResult>

        /**
         * The response data is a plain list of strings.
         */
        @GET("app/custom/video")
        suspend fun fetchCustomVideos(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>, @QueryMap query: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<List<String>>

        /**
         * Completing a daily task returns the granted reward as a RewardBean.
         */
        @GET("task/finish/daily")
        suspend fun finishDailyTask(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>, @QueryMap query: Map<String, @JvmSuppressWildcards Any>): BaseResponse<RewardBean>

        @GET("sign/award")
        suspend fun fetchSignAward(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>, @QueryMap query: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<TaskSIgnResult>

        @GET("game/res/list")
        suspend fun fetchResourceList(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>, @QueryMap query: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<GameResource>

        @GET("mall/game")
        suspend fun fetchMallGame(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>, @QueryMap query: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<CashResult>

        /**
         * Sends only headers, like getHomePageTask.
         */
        @GET("mall/game/new/history")
        suspend fun fetchNewHistory(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<QwHisData>

        /**
         * The cash list data is parsed into WithdrawData.
         */
        @GET("mall/game/cash/list")
        suspend fun fetchCashList(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>, @QueryMap query: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<WithdrawData>

        /**
         * Reports a watched reward video (type, from: box or unlock); the answer holds its reward.
         */
        @GET("game/look/video")
        suspend fun lookVideo(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>, @QueryMap query: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<LookVideoModel>
    }
}
