/*
 * Checks how BaseMRepository's apiFlow and apiCall and BaseMViewModel's launchUI treat a failed
 * response and a thrown IOException. A failed flow emits nothing, calls its error callback and
 * then shows the failure message as a toast, unless canShowError is false. apiCall throws the
 * failure as a LoadResult. launchUI hands it to its callback or, without one, to errorLiveData.
 * Toasts are read through ShadowToast under Robolectric.
 */
package app.base.net.viewmodel

import app.base.http.error.LoadResult
import com.android.base.rxnet.BaseResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testutil.collectOnMain
import testutil.idleUntil
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BaseMRepositoryTest {

    private val repository = BaseMRepository()

    /**
     * A response with code 7 and a message; the tests expect both back in the LoadResult.
     */
    private fun failed() = BaseResponse<String>().apply { code = 7; message = "余额不足" }

    @Test fun apiFlowCallsTheErrorCallbackThenTheSharedReport() {
        val errors = mutableListOf<LoadResult>()
        val toastsAtCallback = mutableListOf<Int>()
        // Taking the toast count inside the callback shows the callback runs first: the count is
        // still 0 there, and the toast follows.
        val (got, job) = repository.apiFlow({ errors.add(it); toastsAtCallback.add(ShadowToast.shownToastCount()) }) { failed() }.collectOnMain()
        idleUntil { job.isCompleted }
        assertTrue(got.isEmpty())
        assertEquals(7, errors.single().code)
        assertEquals(listOf(0), toastsAtCallback)
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
    }

    @Test fun apiFlowWithoutShowingReportsNoToast() {
        // With canShowError false an IOException ends the flow empty and shows no toast; the
        // second call shows that a result of x is emitted as it is.
        val (got, job) = repository.apiFlow<String>(canShowError = false) { throw IOException("down") }.collectOnMain()
        idleUntil { job.isCompleted }
        assertTrue(got.isEmpty())
        assertNull(ShadowToast.getLatestToast())
        val (ok, okJob) = repository.apiFlow { BaseResponse<String>().apply { result = "x" } }.collectOnMain()
        idleUntil { okJob.isCompleted }
        assertEquals(listOf("x"), ok)
    }

    @Test fun apiCallThrowsTheLoadResult() = runBlocking {
        try {
            repository.apiCall<String> { failed() }
            fail()
        } catch (e: LoadResult) {
            assertEquals("余额不足", e.displayMessage)
        }
    }

    @Test fun launchUiHandsTheLoadResultOrReportsItWithTheFlag() {
        val model = BaseMViewModel()
        var caught: LoadResult? = null
        // Given a callback, launchUI passes it the LoadResult with the response's code and shows
        // no toast.
        model.launchUI({ caught = it }) { repository.apiCall<String> { failed() } }
        idleUntil { caught != null }
        assertEquals(7, caught!!.code)
        assertNull(ShadowToast.getLatestToast())

        var offline: LoadResult? = null
        model.launchUI({ offline = it }) { repository.apiCall<String> { throw IOException("down") } }
        idleUntil { offline != null }
        // A thrown IOException comes back as code -1.
        assertEquals(-1, offline!!.code)

        // Without a callback the error lands in errorLiveData, and canShowError false keeps the
        // toast away.
        model.launchUI(canShowError = false) { throw IOException("down") }
        idleUntil { model.errorLiveData.value != null }
        assertEquals(-1, model.errorLiveData.value!!.code)
        assertNull(ShadowToast.getLatestToast())

        // With canShowError true and no callback, the failure's message is shown as a toast.
        model.launchUI(canShowError = true) { repository.apiCall<String> { failed() } }
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
    }
}
