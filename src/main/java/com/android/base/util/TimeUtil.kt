package com.android.base.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A point in time (ms) and the checks on it.
 */
class TimeUtil(private val time: Long = System.currentTimeMillis()) {

    /** A "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" time in ms; 0 when it can't be read. */
    fun toMillis(text: String): Long = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd").firstNotNullOfOrNull {
        runCatching { SimpleDateFormat(it, Locale.CHINA).parse(text)?.time }.getOrNull()
    } ?: 0L

    fun isAfter(millis: Long): Boolean = time > millis

    /** Expired: from before today. */
    fun isExpired(): Boolean = time < Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    companion object {
        /** A duration as mm:ss. */
        fun timeMS(millis: Long): String {
            val seconds = millis / 1000
            return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
