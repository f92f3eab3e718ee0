package app.common.util.stats

import android.app.Activity

/** Counts the pages a user is shown. */
interface StatsReporter {
    fun trackActivity(activity: Activity)
}

/** Counts each activity class shown and logs it. */
class DefaultStatsReporter : StatsReporter {

    override fun trackActivity(activity: Activity) {
        val name = activity.javaClass.simpleName
        shown[name] = (shown[name] ?: 0) + 1
        app.log.AppLog.i("Stats", "$name shown ${shown[name]} times")
    }

    companion object {
        /** Times shown, by activity class. */
        val shown = mutableMapOf<String, Int>()
    }
}
