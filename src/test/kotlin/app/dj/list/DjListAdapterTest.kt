/*
 * Checks DjListAdapter's rows for type 6 grid, 7 detail, 5 ad and 4 compact: the texts built from
 * a drama's name, state, total, intro and hotNum, and that tapping a row hands its drama to
 * clickListener.
 */
package app.dj.list

import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import app.dj.item.DjItem
import app.dj.list.holder.AdViewHolder
import app.dj.list.holder.DjCompactViewHolder
import app.dj.list.holder.DjDetailViewHolder
import app.dj.list.holder.DjGridViewHolder
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.holder
import testutil.showList
import testutil.tap

@RunWith(RobolectricTestRunner::class)
class DjListAdapterTest {

    /**
     * State decides the episode text: 0 shows the total as all episodes, and 1 shows it as the
     * latest episode of a drama not yet finished.
     */
    private fun drama(name: String, state: Int, total: Int) = DjData().apply {
        this.name = name; this.state = state; this.total = total; intro = "简介"; hotNum = "5"
    }

    @Test fun eachTypeGetsItsRowAndAClickHandsTheDramaOn() {
        val grid = drama("一二三四五六七", 0, 31)
        val compact = drama("短名", 1, 12)
        var clicked: DjData? = null
        val adapter = DjListAdapter(listOf(DjItem(0, 6, grid), DjItem(0, 7, drama("标题", 1, 20)), DjItem(0, 5), DjItem(0, 4, compact)))
        adapter.clickListener = { clicked = it }
        val list = showList(adapter)

        val gridRow = list.holder(0) as DjGridViewHolder
        // A seven-character name is cut to its first six followed by "...".
        assertEquals("一二三四五六...", gridRow.binding.c.text.toString())
        assertEquals("31集全", gridRow.binding.d.text.toString())
        // The award text is a Spanned with one AbsoluteSizeSpan of size 8 over characters 6 to 8,
        // which are its last two characters.
        val award = gridRow.binding.e.text as Spanned
        assertEquals("可领15元 最多", award.toString())
        val span = award.getSpans(0, award.length, AbsoluteSizeSpan::class.java).single()
        assertEquals(listOf(6, 8, 8), listOf(award.getSpanStart(span), award.getSpanEnd(span), span.size))

        val detailRow = list.holder(1) as DjDetailViewHolder
        // The detail line joins state, total and hotNum with dots, hotNum 5 showing as 5万热度, and
        // the intro is held to two lines.
        assertEquals("未完结·更新至20集·5万热度", detailRow.binding.e.text.toString())
        assertEquals("简介", detailRow.binding.c.text.toString())
        assertEquals(2, detailRow.binding.c.maxLines)

        assertTrue(list.holder(2) is AdViewHolder)
        val compactRow = list.holder(3) as DjCompactViewHolder
        // State 1 in the compact row gives the total as the latest episode.
        assertEquals("更新至12集", compactRow.binding.d.text.toString())
        compactRow.itemView.tap()
        assertSame(compact, clicked)
    }
}
