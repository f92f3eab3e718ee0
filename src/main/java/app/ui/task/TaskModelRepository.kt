package app.ui.task

import app.base.net.viewmodel.BaseMRepository
import app.game.api.GameApiService
import app.net.params.HeaderMaps
import app.net.params.ParamBuilder

class TaskModelRepository : BaseMRepository() {

    fun taskList() = apiFlow{
       val api= GameApiService.getApi()
        api.getHomePageTask(HeaderMaps.CommonParams.getParams())
    }

    /**
     * 签到
     */
    fun signAward() = apiFlow{
        val api= GameApiService.getApi()
        // Sign-in sends only the common header parameters and an empty body map.
        api.fetchSignAward(HeaderMaps.CommonParams.getParams(),ParamBuilder.ParamMapBuilder.create().build())
    }

    suspend fun rewardTask(taskId: Int)= apiCall {
        val api= GameApiService.getApi()
        // The task id is the only body parameter, sent under the key "taskId".
        val params=ParamBuilder.ParamMapBuilder.create().also {
            it.put("taskId",taskId)
        }.build()
        api.finishDailyTask(HeaderMaps.CommonParams.getParams(),params)
    }
}
