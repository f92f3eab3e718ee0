/*
 * Checks that after bindAd an AdViewHolder shows its adFrame, with one ad view in adContainer, and
 * that dislike, close or refresh on the last loaded CAdData each hide the frame again.
 */
package app.dj.list

import android.view.View
import android.widget.FrameLayout
import app.dj.list.holder.AdViewHolder
import com.coohua.adsdkgroup.model.CAdData
import com.ys.ttzhj.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.hostActivity
import testutil.idleUntil

@RunWith(RobolectricTestRunner::class)
class AdViewHolderTest {

    @Test fun theFrameShowsWhenReadyAndHidesOnDislikeCloseOrRefresh() {
        val holder = AdViewHolder.create(FrameLayout(hostActivity()))
        val frame = holder.itemView.findViewById<View>(R.id.adFrame)
        val events = listOf<(CAdData) -> Unit>({ it.dislike(0, "不感兴趣") }, { it.close() }, { it.refresh() })
        // Each event starts from a fresh bind, so the loop also shows that a hidden holder can be
        // bound and shown again.
        for (event in events) {
            holder.bindAd()
            idleUntil { frame.visibility == View.VISIBLE }
            assertEquals(1, holder.itemView.findViewById<FrameLayout>(R.id.adContainer).childCount)
            event(CAdData.lastLoaded!!)
            assertEquals(View.GONE, frame.visibility)
        }
    }
}
