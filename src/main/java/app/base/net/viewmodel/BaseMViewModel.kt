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
     * For a subclass named LoginViewModel this gives "【LoginViewModel】=%s".
     */
    val logTag = "【${javaClass.simpleName}】=%s"

    private val stateFlowHolder: MutableStateFlow<LoadState> by lazy {
        // Stays NoNetwork until a new value is set.
        MutableStateFlow(LoadState.NoNetwork)
    }
    val stateFlow: MutableStateFlow<LoadState>
        get() = stateFlowHolder

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            val result = LoadResultMapper.mapX(throwable)
            AppLog("[网络报错launch】===$result==${Thread.currentThread().name}")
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
            } catch (it: LoadResult) {
                // Only LoadResult is caught here; other throwables reach viewModelScope without
                // this class's handler.
                error(it)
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
        // This field is shared. Each call overwrites it, and the handler reads it only when an
        // error arrives, so a later call also changes the setting for earlier jobs still running.
        this.canShowError = canShowError
        return viewModelScope.launch(CoroutineName("【接口异常处理】") + exceptionHandler) {
            block()
        }
    }
}
