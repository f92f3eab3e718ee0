/*
 * Walks the task tab through one sequence: three rows, row 0 at progress 30, row 1 claimable and
 * row 2 still to do. Sign-in raises coin to 1050 and makes row 2 claimable. Claiming row 1 raises
 * coin to 1350, then a countdown runs out and leaves row 1 claimed, also on the server.
 */
package com.ys.ttzhj.normalbus

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ys.ttzhj.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.backend
import testutil.idleUntil
import testutil.startMain
import testutil.tap

@RunWith(RobolectricTestRunner::class)
class TaskTabTest {

    @Test fun tasksSignInClaimAndCountdown() {
        val server = backend()
        val activity = startMain()
        activity.viewModel.djCountState.value = 1
        val list = activity.findViewById<RecyclerView>(R.id.taskList).also { idleUntil { true } }
        idleUntil { list.childCount == 3 }
        // row reads the child at i on each call, so it finds whatever view is there after a
        // rebind.
        fun row(i: Int) = list.getChildAt(i)
        assertEquals(30, row(0).findViewById<ProgressBar>(R.id.taskProgress).progress)
        assertEquals("领取", row(1).findViewById<TextView>(R.id.taskButton).text)
        assertEquals("去完成", row(2).findViewById<TextView>(R.id.taskButton).text)

        activity.findViewById<View>(R.id.signButton).tap()
        idleUntil { activity.findViewById<TextView>(R.id.signDays).text == "已连续签到1天" }
        assertEquals(1050L, activity.viewModel.coin.value)
        idleUntil { row(2).findViewById<TextView>(R.id.taskButton).text == "领取" }

        row(1).findViewById<View>(R.id.taskButton).tap()
        // Claiming row 1 adds 300: 1050 becomes 1350.
        idleUntil { activity.viewModel.coin.value == 1350L }
        val countdown = activity.findViewById<TextView>(R.id.countdownText)
        idleUntil { countdown.text.endsWith("秒后刷新任务") }
        // Both must hold in one poll: the countdown cleared and row 1 rebound as claimed.
        idleUntil { countdown.text.isEmpty() && row(1).findViewById<TextView>(R.id.taskButton).text == "已领取" }
        assertEquals(true, server.state.tasks[1].claimed)
    }
}
