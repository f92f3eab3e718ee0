/*
 * Wraps three game API calls: taskList and signAward build flows through apiFlow, while rewardTask
 * suspends through apiCall; each passes HeaderMaps.getParams() first.
 */
package app.ui.task

import app.base.net.viewmodel.BaseMRepository
import app.game.api.GameApiService
import app.net.params.HeaderMaps
import app.net.params.ParamMapBuilder

class TaskModelRepository : BaseMRepository() {

    fun taskList() = apiFlow{
       val api= GameApiService.api
        api.getHomePageTask(HeaderMaps.getParams())
    }

    /**
     * 签到
     */
    fun signAward() = apiFlow{
        val api= GameApiService.api
        api.fetchSignAward(HeaderMaps.getParams(),ParamMapBuilder.create().build())
    }

    suspend fun rewardTask(taskId: Int)= apiCall {
        val api= GameApiService.api
        // taskId is the only entry in the request map.
        val params=ParamMapBuilder.create().also {
            it.put("taskId",taskId)
        }.build()
        api.finishDailyTask(HeaderMaps.getParams(),params)
    }
}
