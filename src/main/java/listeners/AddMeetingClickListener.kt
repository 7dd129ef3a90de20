package listeners

import android.content.Context
import android.view.View
import app.util2.IntentHelper
import pl.edu.velvaro.mobilny.entities.tt.ActivityType
import strings.StringUtils
import timetable.TimetableEntry

/**
 * Adds an activity to the phone's calendar: its course (or meeting) name and class type, its
 * building and room, its times.
 */
class AddMeetingClickListener(
    private val entry: TimetableEntry,
    private val context: Context
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val name = if (entry.activityType == ActivityType.MEETING) StringUtils.format(entry.meetingName)
        else StringUtils.format(entry.courseInfo?.courseName)
        val title = listOf(name, StringUtils.format(entry.courseInfo?.classType)).filter { it.isNotEmpty() }.joinToString(" - ")
        val location = listOf(StringUtils.format(entry.location?.name), entry.location?.roomNumber.orEmpty())
            .filter { it.isNotEmpty() }.joinToString(" - ")
        IntentHelper.addCalendarEvent(title, location, entry.startTimestampMs ?: 0L, entry.endTimestampMs ?: 0L, context)
    }
}
