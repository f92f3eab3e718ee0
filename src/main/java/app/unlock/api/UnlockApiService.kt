/*
 * Provides the video search used for unlocking through a lazily created Retrofit interface on the
 * API base URL. Unlike the other services, it sets its own OkHttp timeouts in configureClient.
 */
package app.unlock.api

import com.android.base.rxnet.BaseResponse
import com.ys.ttzhj.aext.ui.djdetail.data.UnlockData
import base.net.BaseApiService
import app.channel.EnvironmentConfig
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import java.util.concurrent.TimeUnit

/**
 * 解锁服务API服务类
 *
 * @description 提供解锁视频相关的网络请求接口
 */
object UnlockApiService: BaseApiService() {

    /**
     * With these limits, a search that stalls during connect, write or read fails after 10 seconds
     * in that phase instead of waiting on longer defaults.
     */
    override fun configureClient(builder: OkHttpClient.Builder) {
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
    }

    /**
     * Built on the first read of api, after configureClient has applied the timeouts.
     */
    private val apiLazy = lazy { createService(UnlockApi::class.java, EnvironmentConfig.getApiBaseUrl()) }

    val api: UnlockApi
        get() = apiLazy.value

    /**
     * 解锁API接口
     */
    interface UnlockApi {

        /**
         * Headers and query are passed through unchanged, and the result arrives as UnlockData
         * inside BaseResponse.
         */
        @GET("game/search/video")
        suspend fun searchVideo(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>, @QueryMap query: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<UnlockData>

    }
}
