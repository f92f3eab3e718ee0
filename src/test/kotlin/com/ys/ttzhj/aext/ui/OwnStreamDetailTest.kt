/*
 * Opens compilation c9's detail page through MainActivity's navigation graph and checks what it
 * shows, what it plays and what reaches the backend replacement. Each test sets server.state
 * first, then navigates with a Serializable DjData under "djData" and waits until the episode
 * label has text. elapse moves the main looper's clock forward so an episode can play to its end,
 * and the waits after it poll until the page has followed.
 */
package com.ys.ttzhj.aext.ui

import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager
import com.ys.ttzhj.MainActivity
import com.ys.ttzhj.R
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.VideoPlayerData
import app.dj.video.ui.DjVideo2Fragment
import dj.video.player.api.DjPlayerListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import testutil.backend
import testutil.findViewWithText
import testutil.idleUntil
import testutil.startMain
import java.time.Duration

/** The detail page on the app's own stream, opened on compilation c9 (5 episodes, 2 of them free). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class OwnStreamDetailTest {

    /**
     * backend() resets the shared server before newcomerRewarded is set, so each test starts from
     * the same state with that flag on.
     */
    private val server = backend().apply { state.newcomerRewarded = true }

    private fun MainActivity.destination() = Navigation.findNavController(this, R.id.nav_host).currentDestination!!.id

    /**
     * Null until the layout holding detailEpisode is on screen, so callers compare with == instead
     * of dereferencing.
     */
    private fun MainActivity.episode() = findViewById<TextView>(R.id.detailEpisode)?.text?.toString()

    private fun open(current: Int = 1): MainActivity {
        val activity = startMain()
        val drama = DjData().apply { id = "c9"; name = "自建剧"; total = 5; this.current = current }
        Navigation.findNavController(activity, R.id.nav_host).navigate(R.id.action_global_djDetailFragment, Bundle().apply { putSerializable("djData", drama) })
        // Waiting on the label as well as the destination holds the test until the loaded episode
        // is shown, not just until navigation has switched.
        idleUntil { activity.destination() == R.id.djDetailFragment && activity.episode()?.isNotEmpty() == true }
        return activity
    }

    private fun elapse(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        // idleFor above runs at once every task falling due in the span; this idleUntil, its
        // predicate already true, skips its loop and idles once more for whatever those tasks
        // posted.
        idleUntil { true }
    }

    /**
     * Starts on episode 2, lets it end, and expects the page to move to episode 3 and offer its
     * unlock; after the two confirmations the server holds episodes 3 to 5 unlocked.
     */
    @Test fun opensOnTheCurrentEpisodeAndPlaysTheNextAfterCompletion() {
        val activity = open(current = 2)
        assertEquals("自建剧·共5集", activity.findViewById<TextView>(R.id.tvDjTitle).text.toString())
        assertEquals("第2集丨已完结", activity.episode())
        // The pager index is the episode minus one: episode 2 is item 1.
        assertEquals(1, activity.findViewById<ViewPager>(R.id.videoPager).currentItem)
        elapse(61)
        idleUntil { activity.findViewById<ViewPager>(R.id.videoPager).currentItem == 2 }
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("自建剧·第3集", popup.findViewById<TextView>(R.id.popupTitle).text)
        popup.findViewById<View>(R.id.popupButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).text == "收下" }
        // One unlock is expected to cover all three remaining episodes, not just the next one.
        assertEquals(setOf(3, 4, 5), server.state.unlocked["c9"])
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.episode() == "第3集丨已完结" }
    }

    /**
     * All five episodes are unlocked before opening. Positions in the expected list are one above
     * the index passed to startPlaybackAt: starting at 1 reports switch2 and start2. onProgress is
     * recorded as "switch".
     */
    @Test fun thePlayerReportsEachEventUnderItsOwnName() {
        server.state.unlocked["c9"] = (1..5).toMutableSet()
        val activity = open()
        val detail = activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!.childFragmentManager.primaryNavigationFragment!!
        val video = detail.childFragmentManager.fragments.single() as DjVideo2Fragment
        val events = mutableListOf<String>()
        video.playCallback = object : DjPlayerListener {
            override fun shouldIntercept(data: VideoPlayerData, position: Int) = false
            override fun onStart(data: VideoPlayerData, position: Int) { events += "start$position" }
            override fun onPause(data: VideoPlayerData, position: Int) { events += "pause$position" }
            override fun onResume(data: VideoPlayerData, position: Int) { events += "resume$position" }
            override fun onComplete(data: VideoPlayerData, position: Int) { events += "complete$position" }
            override fun onError(data: VideoPlayerData, position: Int) { events += "error$position" }
            override fun onProgress(data: VideoPlayerData, position: Int) { events += "switch$position" }
            override fun onNeedConfirm(data: VideoPlayerData, confirmCallback: DjPlayerListener.ConfirmCallback) {}
        }
        video.startPlaybackAt(1)
        idleUntil { events.size == 2 }
        video.pausePlayer()
        video.resumePlayer()
        elapse(61)
        // Seven events: the two from starting, then pause and resume, then complete2, switch3 and
        // start3 after the elapsed minute.
        idleUntil { events.size == 7 }
        // Nothing idles between this call and the assertion, so error3 must arrive synchronously.
        video.videoView!!.onError()
        assertEquals(listOf("switch2", "start2", "pause2", "resume2", "complete2", "switch3", "start3", "error3"), events)
    }

    /**
     * dramasRefused makes the first load fail; the retry view is then clicked with the flag
     * cleared, and the page, given no current, is expected on episode 1.
     */
    @Test fun aFailedLoadShowsTheErrorAndItsRetryLoadsAgain() {
        server.state.dramasRefused = true
        val activity = startMain()
        Navigation.findNavController(activity, R.id.nav_host).navigate(R.id.action_global_djDetailFragment,
            Bundle().apply { putSerializable("djData", DjData().apply { id = "c9"; name = "自建剧"; total = 5 }) })
        val retry = activity.window.decorView.findViewWithText("加载失败，点击重试")
        idleUntil { retry()?.isShown == true }
        server.state.dramasRefused = false
        retry()!!.performClick()
        idleUntil { activity.episode() == "第1集丨已完结" }
    }

    /**
     * With freeUnlock set, unlocking episode 3 takes one alert confirmation instead of two and
     * ends with a toast. The later EVENT_GO_TASK post returns to the main page with the history
     * kept at episode 3.
     */
    @Test fun pauseAndResumeReachThePageAFreeUnlockSkipsTheRewardAndGoTaskLeaves() {
        server.state.freeUnlock = true
        val activity = open(current = 2)
        assertEquals(true, activity.viewModel.isSpinning())
        testutil.mainController.pause()
        assertEquals(false, activity.viewModel.isSpinning())
        testutil.mainController.resume()
        idleUntil { activity.viewModel.isSpinning() }
        elapse(61)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.popupButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.episode() == "第3集丨已完结" }
        assertEquals("观看辛苦了，剧情已解锁~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        app.base.core.event.bus.EventBus.post("EVENT_GO_TASK")
        idleUntil { activity.destination() == R.id.mainFragment && activity.viewModel.djCountState.value == 1 }
        assertEquals(3, activity.viewModel.findDjHisById("c9")!!.data!!.current)
    }

    @Test fun thePickerTheStayReportAndTheLastEpisode() {
        server.state.unlocked["c9"] = (1..5).toMutableSet()
        val activity = open()
        activity.findViewById<View>(R.id.clSelect).performClick()
        // The click goes to child 4 of the picker's child 2, which the wait below expects to be
        // episode 5.
        val picker = activity.findViewById<android.view.ViewGroup>(R.id.detailSelectView)
        ((picker.getChildAt(2) as android.view.ViewGroup).getChildAt(4)).performClick()
        idleUntil { activity.episode() == "第5集丨已完结" }
        elapse(11)
        idleUntil { "c9_5" in server.state.reports }
        // 11 plus 50 makes 61 seconds since episode 5 began.
        elapse(50)
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick()
        idleUntil { activity.destination() == R.id.mainFragment }
        assertEquals(5, activity.viewModel.findDjHisById("c9")!!.data!!.current)
    }
}
