/*
 * Checks MainActivity's main page against the shared backend replacement: tabs per mode, the
 * wheel, the countdown box, count-driven routing and bus events. Tests set server.state before
 * startMain, then often assign the view model's state values directly to reach a case at once, and
 * wait with idleUntil for the views to follow. EventBus posts also reach pages left over from
 * earlier tests, so tip counts are taken as differences.
 */
package com.ys.ttzhj.normalbus

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import app.base.core.event.bus.EventBus
import app.local.data.LocalDataStore
import com.google.android.material.tabs.TabLayout
import com.ys.ttzhj.MainActivity
import com.ys.ttzhj.R
import com.ys.ttzhj.aext.ui.djdetail.data.ReportCircleRb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.backend
import testutil.findViewWithText
import testutil.idleUntil
import testutil.startMain
import testutil.tap
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainPageTest {

    private val server = backend()

    /**
     * The !! calls assume every tab carries a custom view holding item_tab; the titles come back
     * in tab order.
     */
    private fun MainActivity.tabTitles(): List<String> {
        val tabs = findViewById<TabLayout>(R.id.mainTabs)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.item_tab).text.toString() }
    }

    /** How many tips one "no network" event shows (pages of earlier tests still listen too). */
    private fun tipsShown(): Int {
        // Counting toasts before and after one post gives this page's share, however many toasts
        // earlier tests left.
        val before = ShadowToast.shownToastCount()
        EventBus.post("event_http_no_net")
        return ShadowToast.shownToastCount() - before
    }

    private fun MainActivity.destination() = Navigation.findNavController(this, R.id.nav_host).currentDestination!!.id

    /**
     * Two activities are started in one test, each after setting mode; audit mode (2) also hides
     * the box.
     */
    @Test fun simpleAndAuditModesHaveTheirOwnTabs() {
        server.state.mode = 1
        assertEquals(listOf("首页", "我的"), startMain().tabTitles())
        server.state.mode = 2
        val audit = startMain()
        assertEquals(listOf("短剧", "我的"), audit.tabTitles())
        assertEquals(View.GONE, audit.findViewById<View>(R.id.boxLottie).visibility)
    }

    /**
     * With circleTarget 1 the wheel reads "0/1" before any spin; one spin is expected to show the
     * prize text with lunType 1 and to set reportTotal to 10.
     */
    @Test fun theWheelShowsItsCountAndAReportSpinsItByType() {
        server.state.circleSeconds = 1
        server.state.circleTarget = 1
        val activity = startMain()
        assertEquals("0/1", activity.mBinding.lunView.lunNum)
        activity.viewModel.startSpin()
        idleUntil { activity.mBinding.lunView.lunNum == "金蛋大奖" }
        assertEquals(1, activity.mBinding.lunView.lunType)
        assertTrue(activity.viewModel.isSpinning())
        assertEquals(10L, activity.viewModel.reportTotal.value)

        // A failed report pushed straight into reportFlow shows the failure toast and leaves
        // reportTotal at 10, not the redBagTotal of 99 it carries.
        activity.viewModel.reportFlow.value = ReportCircleRb(redBagTotal = 99, success = false, redBagIncrease = 5, isShow = true)
        idleUntil { ShadowToast.getTextOfLatestToast() == "红包领取失败，请稍后再试" }
        assertEquals(10L, activity.viewModel.reportTotal.value)

        server.state.circleShown = false
        activity.viewModel.refreshState()
        idleUntil { activity.mBinding.lunView.lunNum == "明日再来" }
        assertEquals(0, activity.mBinding.lunView.lunType)
        // The refresh it starts answers an equal message, which the page takes as no change: it asks no more.
        val settled = activity.viewModel.gameMessage.value
        // About 300 ms of real time with the looper idled lets any reply land; assertSame checks
        // that no new message object was assigned, not just an equal one.
        repeat(30) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertSame(settled, activity.viewModel.gameMessage.value)
    }

    @Test fun theBoxCountsDownThenOpensForAVideoAndRewards() {
        server.state.boxCountdown = 90
        val activity = startMain()
        val time = activity.findViewById<TextView>(R.id.boxTimeText)
        idleUntil { time.text.contains(":") }
        activity.findViewById<View>(R.id.boxLottie).tap()
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("后可开启宝箱"))

        server.state.boxCountdown = 0
        // copy changes only ct, so the page sees a zero countdown while the rest of the box state
        // stays as loaded.
        activity.viewModel.boxDetailState.value = activity.viewModel.boxDetailState.value!!.copy(ct = 0)
        idleUntil { time.text == "立即开启" }
        var award: Any? = null
        EventBus.observe(activity, arrayOf("EVENT_BOX_AWARD")) { _, value -> award = value }
        activity.findViewById<View>(R.id.boxLottie).tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.popupButton).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        // The ?.let keeps the wait false while no alert exists, and requires the alert both shown
        // and relabelled before the second positive click.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && it.getButton(Dialog.BUTTON_POSITIVE).text == "收下" } == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        idleUntil { award != null }
        // 1030L is the value posted with EVENT_BOX_AWARD; after the reward ogl is expected to
        // reach 2.
        assertEquals(1030L, award)
        assertEquals(2, activity.viewModel.boxDetailState.value!!.ogl)
    }

    /**
     * The box text must stay frozen for 5 seconds of clock while the withdraw page covers the main
     * page, then count again on return; 301 seconds then run past the 300-second countdown.
     */
    @Test fun theBoxStopsWithItsViewAndCountsAgainWhenTheMainPageReturns() {
        server.state.boxCountdown = 300
        val activity = startMain()
        val tips = tipsShown()
        val left = activity.findViewById<TextView>(R.id.boxTimeText)
        idleUntil { left.text.contains(":") }
        activity.findViewById<View>(R.id.tvWithdraw).tap()
        idleUntil { activity.destination() == R.id.withdrawFragment }
        val shownWhenLeft = left.text.toString()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(shownWhenLeft, left.text.toString())
        activity.onBackPressedDispatcher.onBackPressed()
        // boxTimeText is looked up again instead of reusing left, as the main page shown after
        // back may carry a new view.
        idleUntil { activity.destination() == R.id.mainFragment && activity.findViewById<TextView>(R.id.boxTimeText)?.text?.contains(":") == true }
        // Equal counts before and after the round trip mean one post still shows as many tips as
        // before.
        assertEquals(tips, tipsShown())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301))
        idleUntil { activity.findViewById<TextView>(R.id.boxTimeText).text == "立即开启" }
    }

    /**
     * Counts 2, 3 and 5 route to splash, login and zhuXiao. Once there, a count that maps
     * elsewhere (2 becomes 3, others become 2), then -1, must leave the page unchanged. A 401 from
     * the message load then routes to login, whose button is expected to bring the count to 0.
     */
    @Test fun routingFollowsTheCountOnlyFromTheMainPage() {
        val activity = startMain()
        for ((count, page) in listOf(2 to R.id.splashFragment, 3 to R.id.loginFragment, 5 to R.id.zhuXiaoFragment)) {
            activity.viewModel.redBagCountState.value = count
            idleUntil { activity.destination() == page }
            activity.viewModel.redBagCountState.value = if (count == 2) 3 else 2
            idleUntil { true }
            activity.viewModel.redBagCountState.value = -1
            idleUntil { true }
            assertEquals(page, activity.destination())
            activity.onBackPressedDispatcher.onBackPressed()
            idleUntil { activity.destination() == R.id.mainFragment }
        }
        server.state.messageError = 401
        activity.viewModel.loadGameMessage()
        idleUntil { activity.destination() == R.id.loginFragment }
        server.state.messageError = 0
        activity.window.decorView.findViewWithText("登录")()!!.tap()
        idleUntil { activity.viewModel.redBagCountState.value == 0 }
        assertEquals(R.id.mainFragment, activity.destination())
    }

    /**
     * No idle follows the posts, so the toast, the hidden guide and the stored flag are expected
     * synchronously.
     */
    @Test fun eventsShowTheNetworkTipAndEndTheGuide() {
        val activity = startMain()
        EventBus.post("event_http_no_net")
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast())
        EventBus.post("EVENT_LOAD_FINISH")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.firstGuide).visibility)
        assertEquals(false, LocalDataStore.fistComming)
    }
}
