/*
 * Fetches one page of a collection's dramas as a Flow, with apiFlow running the call. Failures are
 * passed to the caller's error callback and not thrown.
 */
package app.dj.video.ui

import app.base.http.error.LoadResult
import app.net.params.ParamMapBuilder
import app.base.net.viewmodel.BaseMRepository
import app.game.api.DramaApiService
import com.ys.ttzhj.aext.ui.videoplayer.data.model.DjDramasBean
import kotlinx.coroutines.flow.Flow

class DjVideoRepository : BaseMRepository() {
    /**
     * The request sends a fixed appId along with the collection id, the page number and the page
     * size.
     */
    fun fetchDramas(compilationsId: String, pageNum: Int, pageSize: Int, error: (LoadResult) -> Unit): Flow<DjDramasBean> {
        return apiFlow(error) {
            DramaApiService.api.fetchDramas(
                ParamMapBuilder.create()
                    .put("appId", "APP_ID_PLACEHOLDER")
                    .put("compilationsId", compilationsId)
                    .put("pageNum", pageNum)
                    .put("pageSize", pageSize)
                    .build()
            )
        }
    }
}
