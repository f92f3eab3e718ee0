package com.ys.ttzhj.normalbus.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatUtil {

    /** A time in ms as yyyy-MM-dd HH:mm. */
    fun formatTime(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(millis))
}
