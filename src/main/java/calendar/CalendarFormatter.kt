package calendar

import app.util2.DateUtils
import java.util.Calendar

/**
 * Formats a Calendar with a pattern. Only the instant and the pattern affect the text.
 */
object CalendarFormatter {

    // label names the formatted value; it does not appear in the result.
    fun formatCalendar(calendar: Calendar, label: String, format: String): String {
        return DateUtils.format(calendar.time, format)
    }
}
