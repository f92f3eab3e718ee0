/*
 * Builds the task screen's state as flows over a TaskModelRepository. The task list flow resets
 * maxProgress and recomputes it from each task on IO before emitting. A count state flow drives a
 * one-per-second countdown. A boolean sign state flow triggers the sign-award request and then
 * resets itself to false. Callers set values on the holders from getCountChannel and
 * getSignChannel, collect the matching flows, and call rewardTask to claim a task's reward.
 */
package app.ui.task

import app.base.http.error.LoadResult
import app.base.net.viewmodel.BaseMViewModel
import com.ys.ttzhj.aext.net.model.RewardBean
import com.ys.ttzhj.aext.net.model.TaskInfoData
import com.ys.ttzhj.aext.net.model.TaskResult
import com.ys.ttzhj.aext.net.model.TaskSIgnResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import timber.log.Timber

/*
    任务界面的ViewModel
 */
class TaskViewModel : BaseMViewModel() {
    private val repository: TaskModelRepository = TaskModelRepository()


    private var maxProgress: Int = 0

    /*
    ---------------------------------------
    Flow
     */

    //获取/新用户 任务请求
    private val taskResultFlow: Flow<TaskResult> = repository.taskList()
        .filterNotNull()
        .map { itTaskList ->
            maxProgress = 0
            // maxProgress was reset to 0 just before this loop, so afterwards it holds the largest
            // positive type-1 progress of this list only.
            itTaskList.taskInfoList().forEach {
                it.updateTaskInfo()
            }
            itTaskList
        }
        .flowOn(Dispatchers.IO)
        .catch { t ->
            Timber.e("任务处理异常=$t")
        }.flowOn(Dispatchers.Main)
        .onEach { }

    //计数信道
    private val countChannelHolder: MutableStateFlow<Int> by lazy {
        // Starts at -2, which the positive filter drops, so no countdown runs until a positive
        // value is set.
        MutableStateFlow(-2)
    }


    //正值计数信道
    private val positiveCountFlow: Flow<Int> = getCountChannel()
        .filter { it > 0 }//正计数才处理　
        .flatMapLatest {
            // A value n emits 1 n times, a second apart, then 0; for example 3 gives 1, 1, 1, 0
            // over about three seconds, and a newer positive value cancels a running countdown.
            flow {
                var count = it
                while (count > 0) {
                    --count
                    emit(1)//计数
                    delay(1000)
                }
                emit(count)//结束 0
            }
        }
        .flowOn(Dispatchers.Default)
        .flowOn(Dispatchers.Main)


    //签到信道
    private val signChannelHolder: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(false)
    }

    //签到结果
    private val signResultFlow: Flow<TaskSIgnResult> = getSignChannel().filter { it }
        .flatMapLatest {
            // Each true starts a sign-award request, and flatMapLatest cancels one still in
            // flight.
            repository.signAward()
        }.onEach {
            // Resetting to false lets a later true emit again, since a StateFlow ignores a value
            // equal to its current one.
            getSignChannel().value =  false
        }


    //单个任务数据更新
    private fun TaskInfoData.updateTaskInfo() {
        updateMaxProgress()//更新最大进度
    }


    //领取奖励后在主线程回调结果
    suspend fun afterLaunch(
        taskId: Int,
        success: (RewardBean) -> Unit,
    ): Unit? {
        // The request runs before switching to Main; success is called only for a non-null result,
        // otherwise null is returned.
        val dataBack = repository.rewardTask(taskId)
        return withContext(Dispatchers.Main) {
            if (null != dataBack) success(dataBack) else null
        }
    }


    fun getCountChannel(): MutableStateFlow<Int> {
        return countChannelHolder
    }

    fun getMaxProgress(): Int {
        return maxProgress
    }

    fun getSignResultFlow(): Flow<TaskSIgnResult> {
        return signResultFlow
    }

    fun setMaxProgress(progress: Int) {
        this.maxProgress = progress
    }

    fun getSignChannel(): MutableStateFlow<Boolean> {
        return signChannelHolder
    }

    fun getTaskResultFlow(): Flow<TaskResult> {
        return taskResultFlow
    }

    fun getPositiveCountFlow(): Flow<Int> {
        return positiveCountFlow
    }

    fun getRepository(): TaskModelRepository {
        return repository
    }

    /*
进度信息  完成度计算，显示真实进度
 */
    private fun TaskInfoData.updateMaxProgress() {
        // Only type-1 tasks count; progress 40 against maxProgress 25 raises it to 40, while 0 or
        // less never changes it.
        if (type == 1) {
            val progress: Int = this.progressInfo().progress()
            this.updateProgress(progress)
            if (progress > 0 && progress > maxProgress) {
                maxProgress = progress
            }
        }
    }

    /*
领取任务
 */
    fun rewardTask(
        taskId: Int,
        error: (LoadResult) -> Unit,
        success: (RewardBean) -> Unit,
    ) {
        // launchUI receives the error callback along with the reward call.
        launchUI(error) { afterLaunch(taskId, success) }
    }


}
