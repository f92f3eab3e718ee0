/*
 * Drives DjUnlockViewModel against backend(), whose server.state holds the free-episode count and
 * the unlocked episode set for each video id. Posting an id to videoIdFlow loads the unlocked set
 * into unlockDataState, after which isLocked answers per episode. selectSets marks episodes
 * unlocked locally, and requestUnlock asks the server, then calls either its failure callback with
 * a message or its success callback with an UnlockResult.
 */
package app.dj.unlock

import com.ys.ttzhj.aext.net.model.UnlockResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.backend
import testutil.collectOnMain
import testutil.idleUntil

@RunWith(RobolectricTestRunner::class)
class DjUnlockViewModelTest {

    private val server = backend()
    private val model = DjUnlockViewModel()

    @Test fun loadsTheUnlockedEpisodesAndUnlocksMore() {
        // With no free episodes, every episode outside the unlocked set {1, 2} should report as
        // locked.
        server.state.freeEpisodes = 0
        server.state.unlocked["v1"] = mutableSetOf(1, 2)
        // The collector must be running before the id is posted, or the load it triggers is never
        // consumed.
        model.unlockDataFlow.collectOnMain()
        model.videoIdFlow.value = "v1"
        idleUntil { model.unlockDataState.value.component1().isNotEmpty() }
        assertFalse(model.isLocked(2))
        assertTrue(model.isLocked(3))
        // Once the id has been consumed, the model resets videoIdFlow to an empty value.
        assertEquals("", model.videoIdFlow.value)

        // selectSets changes the local answer for episode 3 without a server call.
        model.selectSets(mutableListOf(3))
        assertFalse(model.isLocked(3))

        var result: UnlockResult? = null
        model.requestUnlock("v1", listOf(4, 5), { throw AssertionError(it) }) { result = it }
        idleUntil { result != null }
        assertTrue(result!!.isSuccess)
        // The server merges 4 and 5 into the stored {1, 2}, so the result lists all four episodes
        // in ascending order.
        assertEquals(listOf(1, 2, 4, 5), result!!.unlockList)
    }

    @Test fun aFailedUnlockReportsTheMessage() {
        var message: String? = null
        // The server refuses an empty video id, so only the failure callback may run. Its message
        // 解锁失败 is the expected text.
        model.requestUnlock("", listOf(1), { message = it }) { throw AssertionError("no unlock") }
        idleUntil { message != null }
        assertEquals("解锁失败", message)
    }
}
