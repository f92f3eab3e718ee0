/*
 * Tests DjVideoModel's dramas flow, which turns a posted DjData into a list of VideoPlayerData
 * episodes fetched from backend(). When the drama is unknown, the model sets errorMessage instead.
 * Each test starts collecting dramas on the main thread before posting currentData, then waits for
 * a result.
 */
package app.dj.video

import app.dj.video.ui.DjVideoModel
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.VideoPlayerData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.backend
import testutil.collectOnMain
import testutil.idleUntil

@RunWith(RobolectricTestRunner::class)
class DjVideoModelTest {

    /**
     * backend() is called only for its effect, before the model exists; its return value is not
     * kept.
     */
    init { backend() }
    private val model = DjVideoModel()

    @Test fun turnsTheDramaIntoItsEpisodes() {
        val (got, _) = model.dramas.collectOnMain()
        model.currentData.value = DjData().apply { id = "c7"; total = 3 }
        idleUntil { got.isNotEmpty() }
        val episodes = got.single().map { it as VideoPlayerData }
        // With total = 3 the model yields episodes 1, 2 and 3, carrying the durations 60, 61 and
        // 62 that the server returns.
        assertEquals(listOf(1, 2, 3), episodes.map { it.current })
        assertEquals(listOf(60, 61, 62), episodes.map { it.duration })
        assertEquals("第1集", episodes[0].name)
        // currentData is set back to null once the drama has been consumed.
        assertEquals(null, model.currentData.value)
    }

    @Test fun anErrorSetsTheMessageAndTheSameDramaMayBePostedAgain() {
        model.dramas.collectOnMain()
        val data = DjData().apply { total = 3 }
        model.currentData.value = data
        idleUntil { model.errorMessage.value != null }
        assertEquals("短剧不存在", model.errorMessage.value)
        // After the message is cleared, posting the same DjData instance again must produce a
        // second error rather than being ignored.
        model.errorMessage.value = null
        model.currentData.value = data
        idleUntil { model.errorMessage.value != null }
    }
}
