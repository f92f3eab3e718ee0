/*
 * Runs MainActivity through the drama home page against backend() on a tall h1200dp screen, so
 * more rows of each list are laid out. It covers the coin label and category tabs, the newcomer
 * reward dialogs, channel matching from server rules, the recent-history row and history page, the
 * withdraw page, the list layout for homePageType 1, and recommended ids followed by paging. Tests
 * that do not exercise the newcomer reward set newcomerRewarded first.
 */
package com.ys.ttzhj.aext

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.base.core.event.bus.EventBus
import app.databinding.DramaItemBinding
import com.google.android.material.tabs.TabLayout
import com.ys.ttzhj.MainActivity
import com.ys.ttzhj.R
import com.ys.ttzhj.aext.history.DjHisData
import com.ys.ttzhj.aext.ui.djhome.DJMainFragment
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import testutil.backend
import testutil.holder
import testutil.idleUntil
import testutil.startMain
import testutil.tap

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class DramaHomeTest {

    private val server = backend()

    /**
     * Walks from the navigation host's primary fragment to its single child, then picks the one
     * DJMainFragment among that child's fragments. single() throws if there is not exactly one at
     * either step.
     */
    private fun MainActivity.home(): DJMainFragment = supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
        .fragments.single().childFragmentManager.fragments.filterIsInstance<DJMainFragment>().single()

    private fun MainActivity.destination() = Navigation.findNavController(this, R.id.nav_host).currentDestination!!.id

    /**
     * Builds a history entry named 剧 plus the id, with 9 episodes in total. time defaults to now
     * unless a test backdates it.
     */
    private fun drama(id: String, current: Int, time: Long = System.currentTimeMillis()) =
        DjHisData(dramaId = id, data = DjData().apply { this.id = id; name = "剧$id"; this.current = current; total = 9 }, time = time)

    @Test fun coinAndCategoryTabs() {
        server.state.newcomerRewarded = true
        val activity = startMain()
        // 1000 coins are shown as roughly 0.10 yuan, which is a rate of 10000 coins per yuan.
        assertEquals("1000≈0.10元", activity.findViewById<TextView>(R.id.tvCoin).text.toString())
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        idleUntil { tabs.tabCount == 5 }
        // Returns the visibility of tv_tab_selected, the marker on the selected tab.
        fun selectedText(i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<View>(R.id.tv_tab_selected).visibility
        assertEquals(View.VISIBLE, selectedText(0))
        tabs.getTabAt(2)!!.select()
        idleUntil { activity.findViewById<ViewPager>(R.id.viewPager).currentItem == 2 }
        // Selecting tab 2 moves the pager and swaps the marker: it becomes invisible on tab 0 and
        // visible on tab 2.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(selectedText(0), selectedText(2)))
    }

    @Test fun theNewUserRewardEndsTheLoadAndAddsTheCoins() {
        val activity = startMain()
        var finished = 0
        EventBus.observe(activity, arrayOf("EVENT_LOAD_FINISH")) { _, _ -> finished++ }
        // The first positive click accepts the newcomer dialog, and a second dialog whose button
        // reads 收下 follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).text == "收下" }
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        // Accepting the second dialog raises the coin to 1500, and EVENT_LOAD_FINISH is posted
        // exactly once.
        idleUntil { activity.viewModel.coin.value == 1500L }
        assertEquals(1, finished)
    }

    @Test fun theChannelMatchFollowsItsRules() {
        server.state.newcomerRewarded = true
        server.state.userCreateTime = System.currentTimeMillis()
        // The rules are open, require registration after 2020-01-01 and tail number 6, and map
        // channel c1 to ttzhj. With every condition met, matchChannelName returns c1.
        val rules = mutableMapOf<String, Any>("isOpen" to true, "condition" to mapOf("regTimeLimit" to "2020-01-01", "tailNumbers" to listOf(6)),
            "channelMap" to mapOf("c1" to listOf("ttzhj")))
        server.state.firstComingShow = rules
        val activity = startMain()
        assertEquals("c1", activity.home().matchChannelName())
        // Applies one change, reloads gameMessage, and waits for a new object by identity rather
        // than equality before re-reading the match.
        fun match(change: () -> Unit): String {
            change()
            val old = activity.viewModel.gameMessage.value
            activity.viewModel.loadGameMessage()
            idleUntil { activity.viewModel.gameMessage.value !== old }
            return activity.home().matchChannelName()
        }
        // Each case breaks exactly one condition and restores the previous one: a registration
        // time of 1000 ms, tail number 5, a channelMap listing ks, and isOpen false. Every case
        // gives an empty match.
        assertEquals("", match { server.state.userCreateTime = 1_000 })
        assertEquals("", match { server.state.userCreateTime = System.currentTimeMillis(); rules["condition"] = mapOf("regTimeLimit" to "2020-01-01", "tailNumbers" to listOf(5)) })
        assertEquals("", match { rules["condition"] = mapOf("regTimeLimit" to "2020-01-01", "tailNumbers" to listOf(6)); rules["channelMap"] = mapOf("c1" to listOf("ks")) })
        assertEquals("", match { rules["channelMap"] = mapOf("c1" to listOf("ttzhj")); rules["isOpen"] = false })
    }

    @Test fun recentHistoryRowEndsInMoreWhichOpensTheHistoryPage() {
        server.state.newcomerRewarded = true
        val activity = startMain()
        val row = activity.findViewById<RecyclerView>(R.id.rvHistory)
        // The row stays hidden while there is no history.
        assertEquals(View.GONE, row.visibility)
        // Drama 1 is saved with time 0, so it is the oldest of the three entries.
        activity.viewModel.saveHistory(drama("1", 2, time = 0))
        activity.viewModel.saveHistory(drama("2", 5))
        activity.viewModel.saveHistory(drama("3", 1))
        EventBus.post("EVENT_HISTORY")
        // EVENT_HISTORY reloads the row, which shows the three entries newest first plus a more
        // tile: four children.
        idleUntil { row.childCount == 4 }
        assertEquals("剧3", DramaItemBinding.bind(row.getChildAt(0)).g.text.toString())
        assertEquals("观看到第5集", DramaItemBinding.bind(row.getChildAt(1)).f.text.toString())
        // Tapping d on the more tile opens the history page.
        DramaItemBinding.bind(row.getChildAt(3)).d.tap()
        idleUntil { activity.destination() == R.id.djHistoryFragment }

        val list = activity.findViewById<RecyclerView>(R.id.historyList)
        idleUntil { list.childCount == 3 }
        // historyMark is visible on rows 0 and 2 and hidden on row 1.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), (0..2).map { list.getChildAt(it).findViewById<View>(R.id.historyMark).visibility })
        list.getChildAt(1).tap()
        // Row 1 is drama 2, saved at episode 5, so the detail pager opens at zero-based index 4.
        idleUntil { activity.destination() == R.id.djDetailFragment && activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.videoPager)?.currentItem == 4 }
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { activity.destination() == R.id.mainFragment }
        // tvMore on the main page opens the same history page.
        activity.findViewById<View>(R.id.tvMore).tap()
        idleUntil { activity.destination() == R.id.djHistoryFragment }
    }

    @Test fun theWithdrawPageChecksThenWithdrawsAndListsTheHistory() {
        server.state.newcomerRewarded = true
        val activity = startMain()
        activity.findViewById<View>(R.id.tvWithdraw).tap()
        idleUntil { activity.destination() == R.id.withdrawFragment }
        val options = activity.findViewById<RecyclerView>(R.id.withdrawOptions)
        // The list has six rows: three headers and three options, where the 10元 option is marked
        // as not unlocked.
        idleUntil { options.childCount == 6 }
        assertEquals(listOf("提现方式", "提现到 微信", "提现金额", "1元", "50元", "10元（未解锁）"), (0..5).map { (options.getChildAt(it) as TextView).text.toString() })
        // The 50元 row fails with 余额不足, and the 10元 row fails with 该档位暂未解锁. Only the 1元 row
        // withdraws.
        options.getChildAt(4).tap()
        idleUntil { activity.findViewById<TextView>(R.id.withdrawStatus).text == "余额不足" }
        options.getChildAt(5).tap()
        idleUntil { activity.findViewById<TextView>(R.id.withdrawStatus).text == "该档位暂未解锁" }
        options.getChildAt(3).tap()
        val history = activity.findViewById<RecyclerView>(R.id.withdrawHistory)
        idleUntil { history.childCount == 1 }
        assertEquals("审核中", history.getChildAt(0).findViewById<TextView>(R.id.tvStatus).text.toString())
        // The withdrawal adds one 审核中 record, and the balance text changes to show 29.0.
        idleUntil { activity.findViewById<TextView>(R.id.withdrawBalance).text.contains("29.0") }
    }

    @Test fun homePageTypeOneShowsTheDramasAsAList() {
        server.state.newcomerRewarded = true
        server.state.homePageType = 1
        val list = startMain().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter!!.itemCount > 0 }
        // With homePageType 1 the list uses a non-grid layout manager, and the first item has view
        // type 7.
        assertTrue(list.layoutManager !is GridLayoutManager)
        assertEquals(7, list.adapter!!.getItemViewType(0))
        val status = { position: Int -> list.holder(position).itemView.findViewById<TextView>(R.id.e).text.toString() }
        // The status text joins the completion state, the episode count and the heat, separated by
        // ·.
        assertEquals("未完结·更新至27集·3万热度", status(0))
        assertEquals("已完结·共34集·86万热度", status(1))
    }

    @Test fun theRecommendedTabListsItsIdsFirstThenPagesAndScrollsToTop() {
        server.state.newcomerRewarded = true
        // The server recommends 10005 then 10002 for the 推荐 tab, so the list first shows exactly
        // those two, in that order.
        server.state.recommended["推荐"] = listOf("10005", "10002")
        val activity = startMain()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as app.dj.list.DjListAdapter
        idleUntil { adapter.itemCount == 2 }
        assertEquals(listOf("10005", "10002"), adapter.items.map { it.data!!.id })
        val inserted = mutableListOf<Pair<Int, Int>>()
        // Records insert notifications to check how the next page is added.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart to itemCount }
        })
        activity.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        idleUntil { adapter.itemCount > 2 }
        // The whole next page arrives as one insert starting at position 2, right after the two
        // recommended items.
        assertEquals(listOf(2 to adapter.itemCount - 2), inserted)
        // The list holds 18 content items: the 2 recommended plus 16 paged. 10005 appears only
        // once because paging skipped it.
        assertEquals(18, adapter.items.count { it.data != null })
        assertEquals(1, adapter.items.count { it.data?.id == "10005" })
        list.scrollToPosition(adapter.itemCount - 1)
        idleUntil { true }
        // EVENT_HOMEPAGE_TOP scrolls the list back to the top, so it can no longer scroll upward.
        EventBus.post("EVENT_HOMEPAGE_TOP")
        idleUntil { !list.canScrollVertically(-1) }
    }
}
