/*
 * Checks that ActivityGuard.show adds one to DefaultStatsReporter's shown count, kept under the
 * activity's simple name, only for a live activity; a null or finishing activity adds nothing.
 */
package app.dialog

import app.common.util.stats.DefaultStatsReporter
import app.dialog.activity.ActivityGuard
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.hostActivity

@RunWith(RobolectricTestRunner::class)
class ActivityGuardTest {

    @Test fun countsShownActivitiesButNotMissingOrFinishingOnes() {
        val activity = hostActivity()
        val name = activity.javaClass.simpleName
        // The count is read first because the shared map may already hold shows.
        val before = DefaultStatsReporter.shown[name] ?: 0
        ActivityGuard().show(activity)
        ActivityGuard().show(null)
        activity.finish()
        ActivityGuard().show(activity)
        assertEquals(before + 1, DefaultStatsReporter.shown[name])
    }
}
