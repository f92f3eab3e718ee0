/*
 * Turns any failure into a LoadResult. A LoadResult passes through unchanged, an HTTP error keeps
 * its status code, an I/O error gets CODE_NETWORK, and anything else gets CODE_UNKNOWN.
 */
package app.base.http.error

import java.io.IOException
import retrofit2.HttpException

object LoadResultMapper {

    const val CODE_NETWORK = -1
    const val CODE_UNKNOWN = -2

    fun map(throwable: Throwable): LoadResult = when (throwable) {
        is LoadResult -> throwable
        is HttpException -> LoadResult(throwable.code(), "服务器异常(${throwable.code()})")
        is IOException -> LoadResult(CODE_NETWORK, "网络异常，请检查网络")
        else -> LoadResult(CODE_UNKNOWN, throwable.message ?: "未知错误")
    }
}
