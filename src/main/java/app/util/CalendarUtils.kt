package app.util

import app.util2.DateUtils
import java.util.Calendar

/**
 * Day-level helpers for Calendar: the academic calendar keys its days by midnight.
 */
object CalendarUtils {
    /** Sets calendar to 00:00:00.000 of its day, in place. */
    fun resetTime(calendar: Calendar) {
        DateUtils.truncate(calendar)
    }
}

/** This calendar at 00:00:00.000 of its day, in place. */
fun Calendar.clearTime() = CalendarUtils.resetTime(this)
