package com.ys.ttzhj.normalbus.manager

import app.log.AppLog

object RewardStats {

    /** Times the new-user reward was first shown. */
    var firstShows = 0
        private set

    fun reportFirstShow() {
        firstShows++
        AppLog.i("RewardStats", "new-user reward shown")
    }
}
