/*
 * Checks two ViewPager adapters. DjVideoNormal2Adapter creates one view per video page, keeps its
 * ViewHolder in the view's tag, and reuses a destroyed page's view for a later page.
 * DjTabPagerAdapter returns the fragments and titles it was given, by position.
 */
package app.video

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.dj.list.DjTabPagerAdapter
import app.video.dj.adapter.DjVideoNormal2Adapter
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.VideoPlayerData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.hostActivity

@RunWith(RobolectricTestRunner::class)
class PagerAdaptersTest {

    @Test fun aPagePerVideoWithViewsReusedAfterDestroy() {
        val activity = hostActivity()
        val pager = ViewPager(activity)
        // Three videos, so the adapter's count is 3.
        val adapter = DjVideoNormal2Adapter(List(3) { VideoPlayerData().apply { cover = "" } })
        val first = adapter.instantiateItem(pager, 0) as View
        val holder = first.tag as DjVideoNormal2Adapter.ViewHolder
        assertEquals(0, holder.pagePosition)
        assertEquals(1, pager.childCount)
        // destroyItem removes the view from the pager, but the adapter keeps the view for reuse.
        adapter.destroyItem(pager, 0, first)
        assertEquals(0, pager.childCount)
        // Instantiating page 2 returns the destroyed view and its holder, rebound so that
        // pagePosition is 2.
        val reused = adapter.instantiateItem(pager, 2) as View
        assertSame(first, reused)
        assertSame(holder, reused.tag)
        assertEquals(2, holder.pagePosition)
        assertEquals(3, adapter.count)
    }

    @Test fun tabPagesAndTitles() {
        val fragments = listOf(Fragment(), Fragment())
        val adapter = DjTabPagerAdapter(hostActivity().supportFragmentManager, fragments, listOf("推荐", "都市"))
        assertEquals(2, adapter.count)
        // getItem and getPageTitle return the list entries at the same index.
        assertSame(fragments[1], adapter.getItem(1))
        assertEquals("都市", adapter.getPageTitle(1))
    }
}
