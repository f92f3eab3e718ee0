/*
 * Keeps a video's unlock state. A non-empty id in videoIdFlow starts a repository fetch, and each
 * distinct result is stored in unlockDataState. The id is then reset to empty so the same id can
 * be requested again. Lock checks and set selection use that state's list, and requestUnlock
 * reports its result on the main thread.
 */
package app.dj.unlock

import app.base.net.viewmodel.BaseMViewModel
import app.log.AppLog
import com.ys.ttzhj.aext.net.model.UnlockResult
import com.ys.ttzhj.aext.ui.djdetail.data.UnlockData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

/**
 * Description:     MVVM 架构使用到的VM
 */
class DjUnlockViewModel : BaseMViewModel() {
    private val repository: DJDetailRepository = DJDetailRepository()
    val errorMessage by lazy { MutableStateFlow<String?>(null) }
    val unlockDataState by lazy { MutableStateFlow(UnlockData()) }
    val videoIdFlow by lazy { MutableStateFlow("") }
    /**
     * Runs only while collected, and flatMapLatest cancels an unfinished fetch when a new id
     * arrives.
     */
    val unlockDataFlow = videoIdFlow.filter {
        it.isNotEmpty()
    }.flatMapLatest {
        AppLog.i("请求解锁数据==")
        repository.getUnlockDatas(it) {
            // Clearing the id on error lets the same id start a new fetch later.
            videoIdFlow.value = ""
            errorMessage.value = it.displayMessage
        }
    }.onEach {
        videoIdFlow.value = ""
    }.distinctUntilChanged().onEach {
        unlockDataState.value = it
    }
    val pushFlow = repository.pushTaskVideo()


    fun selectSets(number: MutableList<Int>) {

        // Appends without removing duplicates, so [1,2] plus [2,3] gives [1,2,2,3].
        unlockDataState.value =
            unlockDataState.value.copy(list = unlockDataState.value.component1() + number)
    }


    fun isLocked(number: Int): Boolean {
        // A set is locked unless its number is in the state's list.
        return if (!unlockDataState.value.component1().contains(number)) {
            true
        } else false
    }

    fun requestUnlock(
        videoId: String,
        sets: List<Int>,
        failCall: (msg: String) -> Unit,
        success: (result: UnlockResult) -> Unit
    ) {
        launchUI({
            failCall(it.displayMessage)
        }) {
            val result = repository.pushUnlock(videoId, sets)
            withContext(Dispatchers.Main) {
                result?.let {
                    success(it)
                }
                // A null result is reported as an unlock failure.
                if (result == null) {
                    failCall("解锁失败")
                }
            }

        }
    }
}
