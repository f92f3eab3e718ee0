/*
 * Gives the drama-list endpoint as a Retrofit interface, built lazily by BaseApiService against
 * the CDP base URL.
 */
package app.game.api

import com.android.base.rxnet.BaseResponse
import com.ys.ttzhj.aext.ui.videoplayer.data.model.DjDramasBean
import base.net.BaseApiService
import app.channel.EnvironmentConfig
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * 短剧API服务
 * 
 * 功能说明：
 * - 提供短剧相关的网络请求接口
 * - 基于Retrofit实现HTTP请求封装
 * 
 * 公共参数说明：
 * - 基础URL：EnvironmentConfig.getCdpUrl()
 * 
 * @see DramaApi Retrofit接口定义，包含所有短剧API端点
 */
object DramaApiService: BaseApiService() {

    /**
     * Adds nothing to the OkHttp builder, unlike UnlockApiService's timeouts.
     */
    override fun configureClient(builder: OkHttpClient.Builder) {

    }

    /**
     * The service is built, and getCdpUrl read, on the first access to api, then reused.
     */
    private val apiLazy = lazy { createService(DramaApi::class.java, EnvironmentConfig.getCdpUrl()) }

    val api: DramaApi
        get() = apiLazy.value

    /**
     * Retrofit接口定义
     * 
     * 接口说明：
     * - 使用Retrofit注解定义HTTP端点
     */
    interface DramaApi {

        /**
         * Query entries are appended to the URL as parameters, and the drama list comes back
         * wrapped in BaseResponse.
         */
        @GET("dramas")
        suspend fun fetchDramas(@QueryMap query: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<DjDramasBean>

    }
}
