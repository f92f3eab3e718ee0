/*
 * Checks how DramaItemHolder tiles render and respond inside a list built by showList from
 * RecyclerView.SimpleAdapter. It covers a history entry's three texts and its click callback, and
 * how the last tile behaves when the list has several entries versus one. Each tile is read back
 * through DramaItemBinding, so the assertions use the binding's fields g, f, e, b and d as they
 * stand.
 */
package app.dj.list

import android.view.View
import app.databinding.DramaItemBinding
import app.ui.drama.item.DramaItemHolder
import com.android.base.view.RecyclerView
import com.ys.ttzhj.R
import com.ys.ttzhj.aext.history.DjHisData
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.idleUntil
import testutil.showList
import testutil.tap

@RunWith(RobolectricTestRunner::class)
class DramaItemHolderTest {

    @Test fun historyTilesEndInMoreWhenThereAreSeveral() {
        // The name has seven characters, and the text asserted on g keeps the first six followed
        // by "...". This shows that the tile shortens names longer than six characters.
        val entry = DjHisData(data = DjData().apply { name = "一二三四五六七"; current = 2; total = 9 })
        var clicked: DjHisData? = null
        var more = 0
        // The second entry is an empty DjHisData, and it is the one expected to act as the more
        // tile. Tapping its d passes 2 to moreListener, which equals the number of entries here.
        val adapter = RecyclerView.SimpleAdapter(listOf(entry, DjHisData())) { parent, _ ->
            DramaItemHolder(parent, R.layout.drama_item).apply { clickListener = { clicked = it }; moreListener = { more = it } }
        }
        val list = showList(adapter)
        val tile = DramaItemBinding.bind(list.getChildAt(0))
        assertEquals("一二三四五六...", tile.g.text.toString())
        assertEquals("观看到第2集", tile.f.text.toString())
        assertEquals("9集全", tile.e.text.toString())
        tile.b.tap()
        assertSame(entry, clicked)
        val moreTile = DramaItemBinding.bind(list.getChildAt(1))
        assertEquals(View.GONE, moreTile.b.visibility)
        moreTile.d.tap()
        assertEquals(2, more)

        // With only one entry, b on that tile stays visible, so the more-tile treatment shown
        // above appears only when the list holds several entries.
        val single = showList(RecyclerView.SimpleAdapter(listOf(entry)) { parent, _ -> DramaItemHolder(parent, R.layout.drama_item) })
        // The single tile is laid out asynchronously, so the test waits for the child before
        // binding it.
        idleUntil { single.childCount == 1 }
        assertEquals(View.VISIBLE, DramaItemBinding.bind(single.getChildAt(0)).b.visibility)
    }
}
