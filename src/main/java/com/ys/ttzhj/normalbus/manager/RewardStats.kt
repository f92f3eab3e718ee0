/*
 * Logs the new-user reward's first showing under the RewardStats tag.
 */
package com.ys.ttzhj.normalbus.manager

import app.log.AppLog

object RewardStats {

    fun reportFirstShow() {
        AppLog.i("RewardStats", "new-user reward shown")
    }
}
