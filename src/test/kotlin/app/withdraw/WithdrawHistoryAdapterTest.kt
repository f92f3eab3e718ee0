/*
 * Checks WithdrawHistoryAdapter rows: amount, title, formatted time, the viewTag marker, and a
 * status text whose wording and colour depend on the record's status code. Rows are read by view
 * id from the list that showList lays out.
 */
package app.withdraw

import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.withdraw.history.adapter.WithdrawHistoryAdapter
import com.ys.ttzhj.R
import com.ys.ttzhj.normalbus.network.model.WithdrawHistory
import com.ys.ttzhj.normalbus.utils.FormatUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.idleUntil
import testutil.showList

@RunWith(RobolectricTestRunner::class)
class WithdrawHistoryAdapterTest {

    @Test fun rowsShowTheRecordAndItsStatus() {
        val adapter = WithdrawHistoryAdapter()
        // Three records with status codes 0, 5 and 1. Only the first passes true as its last
        // argument.
        adapter.submitList(listOf(
            WithdrawHistory(1, 0.3, "微信提现", 1_700_000_000_000, 0, true),
            WithdrawHistory(2, 1.0, "微信提现", 0, 5),
            WithdrawHistory(3, 2.0, "微信提现", 0, 1),
        ))
        // The submitted list is not applied synchronously, so the test waits for itemCount before
        // laying out the list.
        idleUntil { adapter.itemCount == 3 }
        val list = showList(adapter)
        fun text(row: Int, id: Int) = list.getChildAt(row).findViewById<TextView>(id)
        assertEquals("0.3", text(0, R.id.tvAmount).text.toString())
        assertEquals("微信提现", text(0, R.id.tvTitle).text.toString())
        assertEquals(FormatUtil.formatTime(1_700_000_000_000), text(0, R.id.tvTime).text.toString())
        // viewTag is shown on the first row and hidden on the second.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.viewTag).visibility)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.viewTag).visibility)
        // Status 0 shows 审核中 in #969491, status 5 shows 已退回, and status 1 shows 未提现 in #FFAD4A.
        assertEquals("审核中", text(0, R.id.tvStatus).text.toString())
        assertEquals(Color.parseColor("#969491"), text(0, R.id.tvStatus).currentTextColor)
        assertEquals("已退回", text(1, R.id.tvStatus).text.toString())
        assertEquals("未提现", text(2, R.id.tvStatus).text.toString())
        assertEquals(Color.parseColor("#FFAD4A"), text(2, R.id.tvStatus).currentTextColor)
    }
}
