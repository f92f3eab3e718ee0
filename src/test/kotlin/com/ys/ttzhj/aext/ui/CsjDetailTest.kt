/*
 * Drives the content-SDK detail page, opened from the first item of the home list. It covers
 * unlock popups and reward videos, the ad-skip path, watch records and the spinning circle, the
 * ten-second stay report, the last-episode dialog, and the events posted on leaving. Time moves
 * forward through the main looper's idleFor, and server.state sets unlocks and refusals and
 * collects the reports.
 */
package com.ys.ttzhj.aext.ui

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.base.core.event.bus.EventBus
import app.main.core.base.game.play.record.WatchRecord
import com.ys.ttzhj.MainActivity
import com.ys.ttzhj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.backend
import testutil.idleUntil
import testutil.mainController
import testutil.startMain
import testutil.tap
import java.time.Duration

/** The detail page on the content SDK, opened on drama 10001 (总裁的秘密, 27 episodes, 2 of them free). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class CsjDetailTest {

    /**
     * newcomerRewarded is set so the newcomer dialog does not appear in these tests.
     */
    private val server = backend().apply { state.newcomerRewarded = true }

    private fun MainActivity.destination() = Navigation.findNavController(this, R.id.nav_host).currentDestination!!.id

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun openDrama(): MainActivity {
        val activity = startMain()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.childCount > 0 }
        list.getChildAt(0).tap()
        // The episode label fills in after navigation, so the test waits for both the destination
        // and a non-empty label.
        idleUntil { activity.destination() == R.id.djDetailCsjFragment && activity.findViewById<TextView>(R.id.tvEpisode)?.text?.isNotEmpty() == true }
        return activity
    }

    /**
     * Advances the main looper clock by the given number of seconds, running the tasks that fall
     * due. It then drains whatever those tasks posted.
     */
    private fun elapse(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        idleUntil { true }
    }

    /**
     * Opens the episode selector. Child 1 of djSelectView holds the page tabs, and child 2 holds
     * the grid of the selected page.
     */
    private fun MainActivity.pick(episode: Int) {
        findViewById<View>(R.id.layoutSelect).tap()
        val grid = findViewById<ViewGroup>(R.id.djSelectView).getChildAt(2) as ViewGroup
        // Pages hold 30 episodes each. For episode 27, the page is 26 / 30 = 0 and the grid cell
        // is 26 % 30 = 26.
        val page = (episode - 1) / 30
        (findViewById<ViewGroup>(R.id.djSelectView).getChildAt(1) as ViewGroup).getChildAt(page).performClick()
        grid.getChildAt((episode - 1) % 30).tap()
    }

    /**
     * Clicks the positive button of the most recent alert dialog.
     */
    private fun positive() = ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()

    @Test fun opensOnTheDramaAndGoesBackWithoutOne() {
        val activity = openDrama()
        assertEquals("总裁的秘密·共27集", activity.text(R.id.tvTitleTotal))
        assertEquals("第1集丨未完结", activity.text(R.id.tvEpisode))
        // fr_parent holds exactly one child.
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.fr_parent).childCount)
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { activity.destination() == R.id.mainFragment }
        // Navigating to the detail page without a drama returns straight to the main page.
        Navigation.findNavController(activity, R.id.nav_host).navigate(R.id.action_global_djDetailCsjFragment)
        idleUntil { activity.destination() == R.id.mainFragment }
    }

    @Test fun theUnlockPopupTheVideoThenTheServerUnlockAndTheReward() {
        val activity = openDrama()
        // With episodes 1 and 2 free, picking 10 opens the popup for episode 3, the first locked
        // one. The popup offers to unlock 3 episodes for 20 coins.
        activity.pick(10)
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("总裁的秘密·第3集", popup.findViewById<TextView>(R.id.popupTitle).text)
        assertEquals("看视频解锁3集 +20金币", popup.findViewById<TextView>(R.id.popupContent).text)
        popup.findViewById<View>(R.id.popupButton).performClick()
        // The button reading 收下 appears once the server has stored episodes 3, 4 and 5 as
        // unlocked.
        positive()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).text == "收下" }
        assertEquals(setOf(3, 4, 5), server.state.unlocked["10001"])
        positive()
        idleUntil { activity.text(R.id.tvEpisode) == "第3集丨未完结" }
        // After the reward is accepted, the episode label returns to episode 3 and the coin label
        // reads 1010.
        idleUntil { activity.text(R.id.tvCoin) == "1010" }
    }

    @Test fun skipRewardAdUnlocksAtOnceAndARefusedVideoGoesBack() {
        // With skipRewardAd set, free episode 2 plays directly, and episode 3 unlocks straight
        // after the popup and its confirmation.
        server.state.skipRewardAd = true
        val activity = openDrama()
        activity.pick(2)
        idleUntil { activity.text(R.id.tvEpisode) == "第2集丨未完结" }
        activity.pick(3)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.popupButton).performClick()
        positive()
        idleUntil { activity.text(R.id.tvEpisode) == "第3集丨未完结" }
        assertEquals("观看辛苦了，剧情已解锁~", ShadowToast.getTextOfLatestToast())

        // With lookVideoRefused set, confirming the popup for episode 6 shows the frequency toast.
        // The label stays on episode 3.
        server.state.lookVideoRefused = true
        activity.pick(6)
        elapse(1)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.popupButton).performClick()
        positive()
        idleUntil { ShadowToast.getTextOfLatestToast() == "看广告频繁，请稍后再试" }
        idleUntil { activity.text(R.id.tvEpisode) == "第3集丨未完结" }
    }

    @Test fun recordsTheWatchAndCountsTheCircleUntilTheWholeEpisodeIsWatched() {
        // With a two-second circle, reportTotal reaches 10 after three seconds of playback.
        server.state.circleSeconds = 2
        val activity = openDrama()
        assertTrue(activity.viewModel.isSpinning())
        elapse(3)
        idleUntil { activity.viewModel.reportTotal.value == 10L }
        activity.pick(2)
        // Leaving episode 1 saves the watch record 10001_1.
        assertNotNull(activity.viewModel.findWatchRecord("10001_1"))
        // A record of 60 for 10001_1 counts as the whole episode watched, so back on episode 1 the
        // circle stops spinning.
        activity.viewModel.saveWatchRecord(WatchRecord("10001_1", 60))
        activity.pick(1)
        idleUntil { activity.text(R.id.tvEpisode) == "第1集丨未完结" }
        assertEquals(false, activity.viewModel.isSpinning())
    }

    @Test fun theStayIsReportedOnceAfterTenSecondsOnScreen() {
        val activity = openDrama()
        // The 20 seconds spent paused produce no report, so paused time is not counted toward the
        // stay.
        elapse(5)
        mainController.pause()
        elapse(20)
        assertTrue(server.state.reports.isEmpty())
        mainController.resume()
        elapse(11)
        idleUntil { server.state.reports.isNotEmpty() }
        // Switching away and back to episode 1, then waiting 11 seconds, adds no second report;
        // each episode is reported only once.
        activity.pick(2)
        activity.pick(1)
        elapse(11)
        // The sleep gives any report made off the main thread time to arrive, so the single-entry
        // check is meaningful.
        Thread.sleep(300)
        idleUntil { true }
        assertEquals(listOf("10001_1"), server.state.reports)
    }

    @Test fun anEpisodeLeftEarlyIsNotReportedUnderTheNextOne() {
        val activity = openDrama()
        // Episode 1 gets only four seconds before episode 2 is picked.
        elapse(4)
        activity.pick(2)
        val picked = SystemClock.uptimeMillis()
        elapse(7)
        idleUntil { server.state.reports.isNotEmpty() }
        // If those four seconds had been carried into episode 2, its report would have come after
        // six seconds. More than nine seconds passed, so they were not.
        assertTrue(SystemClock.uptimeMillis() - picked > 9_000)
        assertEquals(listOf("10001_2"), server.state.reports)
    }

    @Test fun theLastEpisodeOffersToStartOverOrLeaves() {
        // All 27 episodes are unlocked, so picking 27 opens no popup.
        server.state.unlocked["10001"] = (1..27).toMutableSet()
        val activity = openDrama()
        activity.pick(27)
        // After 61 seconds on episode 27 the end dialog appears, and the positive button restarts
        // at episode 1.
        elapse(61)
        positive()
        idleUntil { activity.text(R.id.tvEpisode) == "第1集丨未完结" }
        activity.pick(27)
        elapse(61)
        // The negative button leaves to the main page, and the history keeps episode 27 as the
        // current one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick()
        idleUntil { activity.destination() == R.id.mainFragment }
        assertEquals(27, activity.viewModel.findDjHisById("10001")!!.data!!.current)
    }

    @Test fun leavingPostsTheEventsAndGoTaskOpensTheTaskTab() {
        val activity = openDrama()
        val events = mutableListOf<String>()
        // Leaving posts EVENT_HISTORY and then EVENT_BACK_DETAIL, in that order, and saves the
        // watch record for episode 1.
        EventBus.observe(activity, arrayOf("EVENT_HISTORY", "EVENT_BACK_DETAIL")) { tag, _ -> events.add(tag) }
        activity.findViewById<View>(R.id.ivBack).tap()
        idleUntil { activity.destination() == R.id.mainFragment }
        assertEquals(listOf("EVENT_HISTORY", "EVENT_BACK_DETAIL"), events)
        assertNotNull(activity.viewModel.findWatchRecord("10001_1"))

        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.childCount > 0 }
        list.getChildAt(0).tap()
        idleUntil { activity.destination() == R.id.djDetailCsjFragment }
        // EVENT_GO_TASK returns to the main page and sets djCountState to 1, the index of the 任务
        // tab.
        EventBus.post("EVENT_GO_TASK")
        idleUntil { activity.destination() == R.id.mainFragment && activity.viewModel.djCountState.value == 1 }
    }
}
