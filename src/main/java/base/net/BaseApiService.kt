package base.net

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Builds the Retrofit services over OkHttp and fastjson. The setting app.server (a system property such as
 * http://127.0.0.1:8080) points every base URL, path kept, at that server.
 */
abstract class BaseApiService {

    abstract fun configureClient(builder: OkHttpClient.Builder)

    fun <T> createService(cls: Class<T>, baseUrl: String): T {
        val client = OkHttpClient.Builder().also { configureClient(it) }.build()
        return Retrofit.Builder()
            .baseUrl(serverUrl(baseUrl))
            .client(client)
            .addConverterFactory(Retrofit2ConverterFactory.create())
            .build()
            .create(cls)
    }

    private fun serverUrl(baseUrl: String): HttpUrl {
        val url = HttpUrl.get(baseUrl)
        val server = System.getProperty("app.server")?.let { HttpUrl.get(it) } ?: return url
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
    }
}
