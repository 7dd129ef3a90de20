package app.util

import java.util.Calendar

/**
 * Day-level helpers for Calendar: the academic calendar keys its days by midnight.
 */
object CalendarUtils {
    /** Sets calendar to 00:00:00.000 of its day, in place. */
    fun resetTime(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }
}

/** This calendar at 00:00:00.000 of its day, in place. */
fun Calendar.clearTime() = CalendarUtils.resetTime(this)
