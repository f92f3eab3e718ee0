package com.ys.ttzhj.normalbus.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatUtil {

    /** Coins as money: 10000 coins are 1 yuan. */
    fun formatMoney(coins: Long): String = String.format(Locale.CHINA, "%.2f元", coins / 10000.0)

    /** A time in ms as yyyy-MM-dd HH:mm. */
    fun formatTime(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(millis))
}
