package com.ys.ttzhj.core.user

import app.channel.ChannelChecker

object UserStatus {

    /** A user of a restricted channel may not withdraw. */
    fun isWithdrawRestricted(): Boolean = ChannelChecker.isRestricted()
}
