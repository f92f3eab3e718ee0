/*
 * Base ViewModel that launches work in viewModelScope and turns any failure into a LoadResult via
 * LoadResultMapper. One launchUI variant hands that result to a caller-supplied callback and does
 * nothing else with it; the other installs a CoroutineExceptionHandler that logs it, posts it to
 * errorLiveData and passes it to ErrorReporter. stateFlow starts at LoadState.NoNetwork and this
 * class never changes it.
 */
package app.base.net.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.http.error.LoadResult
import app.base.http.error.LoadResultMapper
import app.base.net.state.LoadState
import app.base.report.ErrorReporter
import app.log.AppLog
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 错误上报自动处理
 */
open class BaseMViewModel : ViewModel() {

    //错误内容弹框提示控制
    protected var canShowError: Boolean = true
    /**
     * A format string whose %s placeholder follows the runtime subclass name.
     */
    val logTag = "【${javaClass.simpleName}】=%s"

    private val stateFlowHolder: MutableStateFlow<LoadState> by lazy {
        MutableStateFlow(LoadState.NoNetwork)
    }
    val stateFlow: MutableStateFlow<LoadState>
        get() = stateFlowHolder

    private fun exceptionHandler(canShowError: Boolean) = CoroutineExceptionHandler { _, throwable ->
            val result = LoadResultMapper.map(throwable)
            AppLog("[网络报错launch】===$result==${Thread.currentThread().name}")
            // errorLiveData.value must be set on the main thread; viewModelScope launches on the
            // Main dispatcher.
            errorLiveData.value = result
            ErrorReporter.show(result, canShowError)
    }

    private val errorLiveDataHolder: MutableLiveData<LoadResult> by lazy {
        MutableLiveData()
    }

    val errorLiveData get() = errorLiveDataHolder

    init {
        // 构造时即创建errorLiveData
        errorLiveData
    }

    /**
     * 网络请求数据，协程里调用
     */
    fun launchUI(
        error: (LoadResult) -> Unit,
        block: suspend CoroutineScope.() -> Unit,
    ): Job {
        return viewModelScope.launch {
            try {
                block()
            } catch (it: CancellationException) {
                // Rethrowing cancellation lets the job stop normally instead of reporting it as an
                // error.
                throw it
            } catch (it: Throwable) {
                // Any failure, a refused response or a failed request, reaches the caller as a LoadResult.
                error(LoadResultMapper.map(it))
            }
        }
    }

    /**
     * 网络请求数据，协程里调用
     */
    fun launchUI(
        canShowError:Boolean = true,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // The field keeps the latest setting; each job's handler keeps its own call's setting.
        this.canShowError = canShowError
        // The handler only sees failures because this is a root job in viewModelScope;
        // cancellation never reaches it.
        return viewModelScope.launch(CoroutineName("【接口异常处理】") + exceptionHandler(canShowError)) {
            block()
        }
    }
}
