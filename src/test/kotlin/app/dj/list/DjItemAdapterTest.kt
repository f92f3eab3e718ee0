/*
 * Feeds DjItemAdapter five items and checks that each gets its holder; the second DjItem argument
 * picks the row, here 3 banner, 2 episode row, 1 more footer, 5 ad and 4 compact. It then taps
 * into the rows to check the history, more and click listeners and the episode tile texts.
 */
package app.dj.list

import app.databinding.ItemEpisodeBinding
import app.dj.item.DjItem
import app.dj.list.holder.AdViewHolder
import app.dj.list.holder.BannerViewHolder
import app.dj.list.holder.DjCompactViewHolder
import app.dj.list.holder.DjMoreViewHolder
import app.dj.list.holder.SeriesViewHolder
import com.ys.ttzhj.aext.history.DjHisData
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.holder
import testutil.idleUntil
import testutil.showList
import testutil.tap
import android.view.View
import androidx.recyclerview.widget.RecyclerView

@RunWith(RobolectricTestRunner::class)
class DjItemAdapterTest {

    @Test fun eachTypeGetsItsHolderAndTheHistoryRowEndsInMore() {
        val banner = DjData().apply { name = "横幅" }
        val first = DjHisData(data = DjData().apply { name = "八个字的短剧名字"; current = 3; total = 40 })
        var clicked: DjData? = null
        var history: DjHisData? = null
        val more = mutableListOf<Int>()
        val adapter = DjItemAdapter().apply {
            clickListener = { clicked = it }
            historyListener = { history = it }
            moreListener = { more.add(it) }
        }
        adapter.submitList(listOf(
            DjItem(0, 3, banner = DjItem.DjBannerItem(listOf(banner))),
            DjItem(1, 2, episode = DjItem.DjEpisodeItem(arrayListOf(first, DjHisData()))),
            DjItem(2, 1, history = DjItem.MoreItem("没有更多了", true)),
            DjItem(3, 5),
            DjItem(4, 4, DjData()),
        ))
        // The items do not appear at once after submitList, so the test waits for all five before
        // showing the list.
        idleUntil { adapter.itemCount == 5 }
        val list = showList(adapter)
        assertTrue(list.holder(0) is BannerViewHolder)
        assertTrue(list.holder(3) is AdViewHolder)
        assertTrue(list.holder(4) is DjCompactViewHolder)

        val row = list.holder(1).itemView as RecyclerView
        // Two history entries make two tiles; the second, an empty DjHisData, shows as the more
        // tile with its content hidden.
        idleUntil { row.childCount == 2 }
        val tile = ItemEpisodeBinding.bind(row.getChildAt(0))
        // An eight-character name is cut to its first six followed by "...", and current 3 and
        // total 40 fill the episode texts.
        assertEquals("八个字的短剧...", tile.name.text.toString())
        assertEquals("观看到第3集", tile.currentEpisode.text.toString())
        assertEquals("40集全", tile.totalEpisodes.text.toString())
        tile.contentLayout.tap()
        assertSame(first, history)
        val moreTile = ItemEpisodeBinding.bind(row.getChildAt(1))
        assertEquals(View.VISIBLE, moreTile.moreLayout.visibility)
        assertEquals(View.GONE, moreTile.contentLayout.visibility)
        moreTile.moreLayout.tap()

        val footer = list.holder(2) as DjMoreViewHolder
        assertEquals("没有更多了", footer.binding.d.text.toString())
        footer.binding.c.tap()
        // Tapping the row's more tile and then the footer's c view each passes 2 to moreListener.
        assertEquals(listOf(2, 2), more)

        // The banner's pages are the children of a RecyclerView held as the first child of its
        // ViewPager2; tapping the first page hands the banner's DjData to clickListener.
        val pages = (list.holder(0).itemView as com.youth.banner.Banner<*, *>).viewPager2.getChildAt(0) as RecyclerView
        idleUntil { pages.childCount > 0 }
        pages.getChildAt(0).tap()
        assertSame(banner, clicked)
    }
}
