/*
 * Click handler that passes the event's title, the given address and the start and end times to
 * IntentHelper.addCalendarEvent, using the dialog's context.
 */
package app.calendar

import android.view.View
import app.util2.IntentHelper
import strings.StringUtils
import pl.edu.velvaro.mobilny.entities.events2.EventData
import java.util.Calendar

class AddCalendarEventListener(
    private val eventDialog: CalendarEventDialog,
    private val event: EventData,
    private val address: String,
    private val startTime: Calendar,
    private val endTime: Calendar
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        val title = StringUtils.nonNullTitle(event.title)
        // Each Calendar becomes a Date and then milliseconds since the epoch.
        val startTimeMillis = startTime.time.time
        val endTimeMillis = endTime.time.time

        IntentHelper.addCalendarEvent(title, address, startTimeMillis, endTimeMillis, eventDialog.context)

    }
}
