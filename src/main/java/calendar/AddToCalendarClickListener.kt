/*
 * Adds the clicked entry to the device calendar through IntentHelper.addCalendarEvent, passing the
 * entry's name via StringUtils.orEmpty, an empty second text, start and end strings converted by
 * DateUtils.parseMillis, and the context.
 */
package calendar

import android.content.Context
import android.view.View
import strings.StringUtils
import app.util2.DateUtils
import app.util2.IntentHelper
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry

class AddToCalendarClickListener(
        private val entry: CalendarEntry,
        private val context: Context
) : View.OnClickListener {

    override fun onClick(v: View) {
        IntentHelper.addCalendarEvent(
                StringUtils.orEmpty(entry.name),
                "",
                DateUtils.parseMillis(entry.startDate, 0L),
                DateUtils.parseMillis(entry.endDate, 0L),
                context
        )
    }
}
