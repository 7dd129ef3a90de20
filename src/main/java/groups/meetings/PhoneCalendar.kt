package groups.meetings

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.util2.CalendarPermissionException
import app.util2.DateUtils
import app.util2.FragmentNavigator
import app.util2.NoCalendarException
import java.util.TimeZone
import pl.edu.uj.mobilny.R

/**
 * The phone calendar to write meetings into: the only writable one, or the one the user picks
 * when there are several (null when the choice is cancelled). Throws CalendarPermissionException
 * without calendar permission and NoCalendarException when no calendar can be written.
 */
suspend fun DateUtils.getCalendarId(context: Context, fragmentManager: FragmentManager): Long? {
    val permissions = listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    if (permissions.any { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }) {
        throw CalendarPermissionException()
    }
    val calendars = mutableListOf<Pair<Long, String>>()
    context.contentResolver.query(
        CalendarContract.Calendars.CONTENT_URI,
        arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME),
        "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?",
        arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
        null
    )?.use { cursor ->
        while (cursor.moveToNext()) calendars += cursor.getLong(0) to (cursor.getString(1) ?: "")
    }
    return when (calendars.size) {
        0 -> throw NoCalendarException()
        1 -> calendars[0].first
        else -> FragmentNavigator.chooseOne(
            fragmentManager,
            context.getString(R.string.fragment_group_meetings_pick_calendar),
            calendars.map { it.second }.toTypedArray(),
            calendars.map { it.first.toString() }.toTypedArray()
        )?.toLong()
    }
}

/**
 * Writes one event (times in epoch milliseconds) into the phone calendar calendarId.
 */
fun DateUtils.addEvent(calendarId: Long, title: String, description: String, start: Long, end: Long, context: Context) {
    val values = ContentValues().apply {
        put(CalendarContract.Events.CALENDAR_ID, calendarId)
        put(CalendarContract.Events.TITLE, title)
        put(CalendarContract.Events.DESCRIPTION, description)
        put(CalendarContract.Events.DTSTART, start)
        put(CalendarContract.Events.DTEND, end)
        put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
    }
    context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
}
