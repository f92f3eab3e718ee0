/*
 * Turns suspend calls returning BaseResponse into their plain result, with throwIfFailed throwing
 * a LoadResult for any response whose isSuccess is false. apiCall hands that exception to its
 * caller; both apiFlow variants catch it, map it with LoadResultMapper, log it and pass it to
 * ErrorReporter, so a failed flow completes without emitting.
 */
package app.base.net.viewmodel

import app.base.http.error.LoadResult
import app.base.http.error.LoadResultMapper
import app.base.report.ErrorReporter
import app.log.AppLog
import com.android.base.rxnet.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * 描述  Repository基类，请求自动成功失败自动处理，数据结果统一处理
 */
open class BaseMRepository {
    /**
     * 处理返回值 [BaseResponse], 请求结果统一判断异常，返回数据。
     */
    suspend fun <T : Any> apiCall(call: suspend () -> BaseResponse<T>): T {
        // Only the call runs on IO; the success check and the result read run back on the caller's
        // context.
        return withContext(Dispatchers.IO) { call() }
            .apply { throwIfFailed(this) }
            .result
    }

    /**
     * 网络请求数据
     */
    fun <T : Any> apiFlow(
        error: (LoadResult) -> Unit,
        call: suspend () -> BaseResponse<T>,
    ): Flow<T> {
        return flow {
            emit(call().apply {
                throwIfFailed(this)
            }.result)
        }.flowOn(Dispatchers.IO)
            .catch {
                // Reached for thrown request errors and refused responses alike, and runs on the
                // Main dispatcher because of the later flowOn.
                val result = LoadResultMapper.map(it)
                AppLog("[网络报错flow2】===$result==${Thread.currentThread().name}")
                error.invoke(result)
                ErrorReporter.show(result)
            }.flowOn(Dispatchers.Main)
    }

    /**
     * 网络请求数据
     */
    fun <T : Any> apiFlow(
        canShowError: Boolean = true,
        call: suspend () -> BaseResponse<T>,
    ): Flow<T> {
        return flow {
            // 转成IO运行在子线程
            emit(call().apply {
                throwIfFailed(this)
            }.result)
        }.flowOn(Dispatchers.IO)
            .catch {
                // 最终使用错误上报,
                val result = LoadResultMapper.map(it)
                AppLog("[网络报错flow】===$result==${Thread.currentThread().name}")
                // Unlike the other variant, no callback runs here, and canShowError is passed on
                // to ErrorReporter.
                ErrorReporter.show(result, canShowError)
            }
            .flowOn(Dispatchers.Main)
    }

    protected  fun <T: Any> throwIfFailed(d: BaseResponse<T>) {
        if(!d.isSuccess) {
            throw (LoadResult(d.code, d.message))
        }
    }
}
