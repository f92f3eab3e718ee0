/*
 * Tests TaskViewModel against backend()'s server state: the task list and the highest type-1
 * progress, daily sign-in, reward claiming, and a countdown. Task and sign-in results are read
 * from flows collected on the main thread. Sign-in and countdown are driven by setting channel
 * values, and rewardTask reports through separate error and success callbacks.
 */
package app.ui.task

import app.base.http.error.LoadResult
import com.ys.ttzhj.aext.net.model.RewardBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.backend
import testutil.collectOnMain
import testutil.idleUntil

@RunWith(RobolectricTestRunner::class)
class TaskViewModelTest {

    private val server = backend()
    private val model = TaskViewModel()

    @Test fun loadsTheTasksWithTheHighestTypeOneProgress() {
        val (got, _) = model.getTaskResultFlow().collectOnMain()
        idleUntil { got.isNotEmpty() }
        val tasks = got.single().taskInfoList()
        // The type-1 tasks have progress 30 and 100, and getMaxProgress reports the larger one,
        // 100.
        assertEquals(listOf(30, 100), tasks.filter { it.type == 1 }.map { it.getProgress() })
        assertEquals(100, model.getMaxProgress())
    }

    @Test fun signsInOnceForEachTrue() {
        val (got, _) = model.getSignResultFlow().collectOnMain()
        // Setting true triggers one sign-in, and the model then sets the channel back to false.
        // That makes the next true a fresh change.
        model.getSignChannel().value = true
        idleUntil { got.size == 1 }
        assertEquals(1, got[0].signDays)
        assertEquals(false, model.getSignChannel().value)
        // signedToday is cleared before the second true. After that, one more result arrives and
        // signDays reaches 2.
        server.state.signedToday = false
        model.getSignChannel().value = true
        idleUntil { got.size == 2 }
        assertEquals(2, server.state.signDays)
    }

    @Test fun claimsARewardOnTheMainThreadOrHandsTheError() {
        var reward: RewardBean? = null
        var onMain = false
        model.rewardTask(2, { throw AssertionError(it) }) {
            reward = it
            // Records whether the success callback ran on the main looper.
            onMain = android.os.Looper.myLooper() == android.os.Looper.getMainLooper()
        }
        idleUntil { reward != null }
        // Task 2 pays 300 coins, taking the server balance from 1000 to 1300.
        assertEquals(300L, reward!!.coin)
        assertEquals(1300L, server.state.coins)
        assertTrue(onMain)

        var error: LoadResult? = null
        // Task 1 is not done, so only the error callback runs. It receives a LoadResult whose
        // displayMessage is 任务未完成.
        model.rewardTask(1, { error = it }) { throw AssertionError("task 1 is not done") }
        idleUntil { error != null }
        assertEquals("任务未完成", error!!.displayMessage)
    }

    @Test fun countsDownOnesThenZero() {
        val (got, _) = model.getPositiveCountFlow().collectOnMain()
        // A count of 2 emits 1 for each step and then a final 0, giving three values in total.
        model.getCountChannel().value = 2
        idleUntil { got.size == 3 }
        assertEquals(listOf(1, 1, 0), got)
    }
}
