/*
 * Exercises SellaRoModel's paging. Setting statusState to Loading after Idle fetches a page for
 * categoryState, itemsFlow emits that page, stateFlow reports Success or Empty, and pageIndex
 * advances. Ad rows have type 5 and are inserted at a fixed stride unless the SHOW_AD meta-data is
 * false. A second path loads idsFlow through itemsFlowCombined while loadingState is true, and
 * later pages leave those ids out.
 */
package app.sellaro

import app.base.net.state.LoadState
import app.dj.item.DjItem
import app.dj.status.DjState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.collectOnMain
import testutil.idleUntil

@RunWith(RobolectricTestRunner::class)
class SellaRoModelTest {

    private val model = SellaRoModel()

    /**
     * Returns the indices of the ad rows, which are the items whose type is 5.
     */
    private fun List<DjItem>.ads() = indices.filter { this[it].type == 5 }

    /**
     * Triggers exactly one page load and returns its emission. got holds every emission collected
     * so far, so the wait ends as soon as its size grows.
     */
    private fun nextPage(got: List<List<DjItem>>, model: SellaRoModel = this.model): List<DjItem> {
        val before = got.size
        model.statusState.value = DjState.IdleState
        Thread.sleep(100) // the status is collected on a Default thread: let it see Idle before the next Loading
        model.statusState.value = DjState.LoadingState
        idleUntil { got.size > before }
        return got.last()
    }

    @Test fun pagesTheRecommendedTabWithAnAdRowEveryColumnsTimesRows() {
        model.categoryState.value = "推荐"
        val (got, _) = model.itemsFlow.collectOnMain()
        val first = nextPage(got)
        // The first page holds 22 rows: 18 content rows plus 4 ads. The ads sit at indices 4, 9,
        // 14 and 19, so one ad follows every four content rows.
        assertEquals(22, first.size)
        assertEquals(listOf(4, 9, 14, 19), first.ads())
        assertEquals(LoadState.Success, model.stateFlow.value)
        assertEquals(2, model.pageIndex)

        val second = nextPage(got)
        // The ad stride carries across pages. Page one ended with two content rows after its last
        // ad, so indices 0 and 1 complete the four and the ad lands at 2, then at 7. This page has
        // only 10 content rows, so stateFlow turns Empty, yet pageIndex still moves to 3.
        assertEquals(listOf(2, 7), second.ads())
        assertEquals(10, second.count { it.type != 5 })
        assertEquals(LoadState.Empty, model.stateFlow.value)
        assertEquals(3, model.pageIndex)
    }

    @Test fun withAdsOffAPageHasNoAdRows() {
        val app = RuntimeEnvironment.getApplication()
        // SHOW_AD is set to false in the application meta-data before a new model is built, so
        // this model sees ads switched off.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("SHOW_AD", "false")
        val noAds = SellaRoModel().apply { categoryState.value = "推荐" }
        val (got, _) = noAds.itemsFlow.collectOnMain()
        assertEquals(emptyList<Int>(), nextPage(got, noAds).ads())
    }

    @Test fun aCategoryShortPageEndsAndAFailureKeepsThePage() {
        model.categoryState.value = "古装"
        val (got, _) = model.itemsFlow.collectOnMain()
        // The 古装 category returns only 8 matching rows, a short page, so stateFlow reports Empty.
        assertEquals(8, nextPage(got).count { it.data?.type == "古装" })
        assertEquals(LoadState.Empty, model.stateFlow.value)

        // A null category makes the load fail. The model emits an empty list and leaves pageIndex
        // at 1 instead of advancing it.
        model.categoryState.value = null
        model.pageIndex = 1
        assertEquals(0, nextPage(got).size)
        assertEquals(1, model.pageIndex)
    }

    @Test fun recommendedIdsLoadFirstInTheirOrderAndArentPagedAgain() {
        model.categoryState.value = "推荐"
        // The ids are given in the order 10003, 10001, and the combined flow must keep that order.
        model.idsFlow.value = mutableListOf(10003L, 10001L)
        val (rows, _) = model.itemsFlowCombined.collectOnMain()
        model.loadingState.value = true
        idleUntil { rows.isNotEmpty() }
        assertEquals(listOf("10003", "10001"), rows.single().map { it.data!!.id })
        assertEquals(false, model.loadingState.value)

        val (got, _) = model.itemsFlow.collectOnMain()
        val page = nextPage(got).mapNotNull { it.data?.id }
        // The next regular page has 16 rows and leaves out the ids already shown from idsFlow.
        assertEquals(16, page.size)
        assertEquals(false, page.contains("10001"))
    }

    @Test fun anEmptyIdResultFallsBackToPaging() {
        model.categoryState.value = "推荐"
        // Id 99 yields no rows, so the model falls back to paging. itemsFlowCombined emits an
        // empty list, statusState switches to Loading, and itemsFlow emits a full 22-row page.
        model.idsFlow.value = mutableListOf(99L)
        val (got, _) = model.itemsFlow.collectOnMain()
        val (rows, _) = model.itemsFlowCombined.collectOnMain()
        model.loadingState.value = true
        idleUntil { rows.isNotEmpty() && got.isNotEmpty() }
        assertEquals(0, rows.single().size)
        assertEquals(DjState.LoadingState, model.statusState.value)
        assertEquals(22, got.single().size)
    }
}
