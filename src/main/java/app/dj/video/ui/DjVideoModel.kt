/*
 * Turns a requested drama collection into a list of player items and exposes a playback tick
 * stream. Setting currentData starts a fetch of page 1, with the page size taken from the
 * collection's total. The request goes back to null after each response or error. Failures go to
 * errorMessage. playState follows the playing flag.
 */
package app.dj.video.ui

import app.base.net.viewmodel.BaseMViewModel
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.VideoPlayerData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class DjVideoModel : BaseMViewModel() {
    private val repository = DjVideoRepository()

    /**
     * Starts as null and receives the displayMessage of the LoadResult from a failed fetch.
     */
    val errorMessage by lazy { MutableStateFlow<String?>(null) }
    val currentData by lazy { MutableStateFlow<DjData?>(null) }
    // 当前的数据在触发之后会变为 null 防止重复触发而已。
    val dramas = currentData.filterNotNull().flatMapLatest { data ->
        repository.fetchDramas(data.id, 1, data.total) {
            // The request is cleared here as well, so it is reset on the error path too.
            currentData.value = null
            errorMessage.value = it.displayMessage
        }
    }.onEach { currentData.value = null }
        .filterNotNull()
        .map { bean ->
            bean.data.map { item ->
                VideoPlayerData().apply {
                    id = item.id
                    name = item.title
                    // Converts the sequence to the displayed episode number, e.g. sequence 0 gives
                    // current 1.
                    current = item.sequence + 1
                    cover = item.coverImgUrl
                    url = item.originalVideoUrl
                    // Going through Double drops any fraction, so a duration of 12.8 becomes 12.
                    duration = item.duration.toDouble().toInt()
                }
            }
        }.flowOn(Dispatchers.IO)

    val playing = MutableStateFlow(false)
    // Emits 1 every 500 ms while playing, then 0 once stopped
    val playState = playing
        .flatMapLatest { switch ->
            flow {
                // switch is the captured value, so a true loop runs until flatMapLatest cancels it
                // on the next playing value; the false flow that replaces it emits 0 once.
                while (switch) {
                    emit(1)
                    delay(500)
                }
                emit(0)
            }
        }.flowOn(Dispatchers.IO)
}
