/*
 * Wraps each main-page API call in call(). Each call sends the common headers and a built
 * parameter map through the base class's apiCall. Callers get the payload, or an exception mapped
 * by LoadResultMapper.
 */
package app.ui.main

import app.base.http.error.LoadResultMapper
import app.base.net.viewmodel.BaseMRepository
import com.android.base.rxnet.BaseResponse
import kotlinx.coroutines.CancellationException
import app.game.api.GameApiService
import app.net.params.HeaderMaps
import app.net.params.ParamMapBuilder

/** The main page's calls; a failed one throws its LoadResult, whatever went wrong. */
class MainRepository : BaseMRepository() {

    private suspend fun <T : Any> call(block: suspend () -> BaseResponse<T>): T = try {
        apiCall(block)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        throw LoadResultMapper.map(e)
    }

    suspend fun gameMessage() = call { GameApiService.api.postGameMessage(HeaderMaps.getParams(), ParamMapBuilder.create().build()) }

    suspend fun circleReward() = call { GameApiService.api.fetchCircleRedBagReward(HeaderMaps.getParams(), ParamMapBuilder.create().build()) }

    suspend fun lookVideo(type: Int, from: String) = call {
        GameApiService.api.lookVideo(HeaderMaps.getParams(), ParamMapBuilder.create().put("type", type).put("from", from).build())
    }

    suspend fun reportVideo(dramaId: String, episode: Int, title: String) = call {
        GameApiService.api.reportVideo(HeaderMaps.getParams(), ParamMapBuilder.create().put("videoId", dramaId).put("num", episode).put("title", title).build())
    }
}
