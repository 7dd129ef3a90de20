/*
 * Keeps a per-day entry map and a window of months around the current date, plus shared date
 * formats and a lookup from type strings to calendar feature elements.
 */
package calendar

import app.util.CalendarUtils
import java.util.Calendar
import java.util.HashMap
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.usosapi.Feature

class CalendarRange {
    var monthOffset = 0
    /**
     * Keys are Calendar objects compared by Calendar.equals, so a lookup must use a key with the
     * same instant and settings. A key changed after insertion can no longer be found.
     */
    val entriesByDay: MutableMap<Calendar, MutableSet<CalendarEntry>> = HashMap()

    /**
     * Example: built in mid-March, this is March 1 one year earlier at reset time. Setting day 1
     * after the month shift makes end-of-month clamping irrelevant.
     */
    val startMonth: Calendar = Calendar.getInstance().apply {
            add(Calendar.MONTH, -12)
            set(Calendar.DAY_OF_MONTH, 1)
            CalendarUtils.resetTime(this)
    }

    /**
     * Continuing the example: adding 13 months gives April of next year; day 1 minus one day gives
     * March 31 of next year. The window spans 25 months.
     */
    val endMonth: Calendar = Calendar.getInstance().apply {
            add(Calendar.MONTH, 13)
            set(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.DAY_OF_MONTH, -1)
            CalendarUtils.resetTime(this)
    }

    companion object {
        val dateFormats = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
        /**
         * Several keys share an element: dean maps to Rector and three registration keys map to
         * Registration. Unlisted keys return null from get.
         */
        val moduleElements: Map<String, Feature.ModuleElement> =
            mapOf(
                        "links_edit" to Feature.ModuleElement.Calendar.LinksEdit,
                        "exam_session" to Feature.ModuleElement.Calendar.ExamSession,
                        "break" to Feature.ModuleElement.Calendar.Break,
                        "holidays" to Feature.ModuleElement.Calendar.Holidays,
                        "rector" to Feature.ModuleElement.Calendar.Rector,
                        "dean" to Feature.ModuleElement.Calendar.Rector,
                        "registration" to Feature.ModuleElement.Calendar.Registration,
                        "token_registration" to Feature.ModuleElement.Calendar.Registration,
                        "exam_registration" to Feature.ModuleElement.Calendar.Registration,
                        "user_event" to Feature.ModuleElement.Calendar.UserEvent
            )
        }
}
