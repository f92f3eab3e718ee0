/*
 * Reports an activity to a stats tracker only when it is non-null and neither destroyed nor
 * finishing; otherwise the call returns without doing anything.
 */
package app.dialog.activity

import android.app.Activity
import app.common.util.stats.DefaultStatsReporter
import app.common.util.stats.StatsReporter

class ActivityGuard {

    private val tracker: StatsReporter = DefaultStatsReporter()

    fun show(activity: Activity?) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        tracker.trackActivity(activity)
    }
}
