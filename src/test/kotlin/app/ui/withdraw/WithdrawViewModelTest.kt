/*
 * Covers WithdrawViewModel. Setting flag loads the withdrawal rows. Selecting a row runs checks
 * that either set status or withdraw through the server. Separately, the big red bag is checked
 * and then fetched. Results come from flows collected on the main thread, while server.state
 * records the withdrawal history and balances.
 */
package app.ui.withdraw

import app.ui.withdraw.viewmodel.WithdrawRepository
import app.ui.withdraw.viewmodel.WithdrawViewModel
import com.ys.ttzhj.aext.ui.withdraw.data.WithdrawData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.backend
import testutil.collectOnMain
import testutil.idleUntil

@RunWith(RobolectricTestRunner::class)
class WithdrawViewModelTest {

    private val server = backend()
    private val model = WithdrawViewModel()

    /**
     * Setting flag to true starts the load. The first emission is the whole row list: three header
     * rows followed by the options.
     */
    private fun options(): List<WithdrawData.WeChatWithdraw> {
        val (got, _) = model.withdrawOptions.collectOnMain()
        model.flag.value = true
        idleUntil { got.isNotEmpty() }
        return got.single()
    }

    @Test fun optionsComeAfterThreeHeaderRows() {
        val rows = options()
        // The header rows alternate item types 1 and 2, and the three options are type 2. Option
        // positions continue from 3, after the headers.
        assertEquals(listOf(1, 2, 1, 2, 2, 2), rows.map { it.getItemType() })
        assertEquals("提现方式", rows[0].getTitleRes())
        assertEquals(listOf(3, 4, 5), rows.drop(3).map { it.getPosition() })
        // Every option carries the pay info 微信 and a balance of 3000.
        assertTrue(rows.drop(3).all { it.getPayInfo() == "微信" && it.getBalance() == 3000L })
    }

    @Test fun onlyAnOptionThatPassesTheChecksIsWithdrawn() {
        val rows = options().drop(3)
        val (cash, _) = model.cashResult.collectOnMain()
        // Selecting option 1 stops at status 2, and option 2 stops at status 3. Only option 0
        // passes the checks, which is why it is selected last.
        model.selectedWithdraw.value = rows[1]
        idleUntil { model.status.value == 2 }
        model.selectedWithdraw.value = rows[2]
        idleUntil { model.status.value == 3 }
        model.selectedWithdraw.value = rows[0]
        idleUntil { cash.isNotEmpty() }
        // The balance drops from 3000 to 2900 after withdrawing option 0, and the server stores
        // one history record.
        assertEquals(2900L, cash.single().balance)
        assertEquals(1, server.state.history.size)
    }

    @Test fun aRestrictedUserIsBlockedFirst() {
        val app = RuntimeEnvironment.getApplication()
        // Setting the CHANNEL meta-data to ttzhjoppo makes the check stop at status 1 before
        // anything else. No withdrawal reaches the server history.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("CHANNEL", "ttzhjoppo")
        val rows = options().drop(3)
        model.cashResult.collectOnMain()
        model.selectedWithdraw.value = rows[1]
        idleUntil { model.status.value == 1 }
        assertTrue(server.state.history.isEmpty())
    }

    @Test fun theBigRedBagIsCheckedThenFetched() {
        val (got, _) = model.bigRedbag.collectOnMain()
        // Setting bigRedbagChecking to true starts the check. The model resets it to false once
        // the red bag has been fetched.
        model.bigRedbagChecking.value = true
        idleUntil { got.isNotEmpty() }
        assertEquals(1000L, got.single().getAmount())
        assertEquals(false, model.bigRedbagChecking.value)
        val (history, _) = WithdrawRepository().withdrawList().collectOnMain()
        idleUntil { history.isNotEmpty() }
        // The history then shows a balance of 4000, which is 1000 above the 3000 seen on the
        // options.
        assertEquals(4000L, history.single().getBalance())
    }
}
