/*
 * Switches CalendarView to async mode and defines EventLoadHandler. Its suspend loadEvents returns
 * per-day drawables and per-day colors for a date range, and onLoadError receives a failure
 * together with that range.
 */
package pl.fendetra.colorfulcalendar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import calendarview.CalendarView
import java.util.Calendar

class AsyncCalendarView : CalendarView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        properties.switchToAsyncMode = true
    }

    fun clearEvents() {
        // Clears retained events as well as the shown events and their colors.
        properties.retainedEvents.clear()
        properties.setEvents(emptyMap())
        properties.setEventColors(emptyMap())
    }

    fun setEventLoadHandler(eventLoadHandler: EventLoadHandler?) {
        // Once a handler is set it can only be replaced, not removed
        require(eventLoadHandler != null || properties.eventLoadHandler == null) { "handler cannot be set to null" }
        properties.eventLoadHandler = eventLoadHandler
    }

    interface EventLoadHandler {
        suspend fun loadEvents(startDate: Calendar, endDate: Calendar): Pair<Map<Calendar, List<Drawable>>, Map<Calendar, Int>>
        fun onLoadError(error: Throwable, loadStartDate: Calendar, loadEndDate: Calendar)
    }
}
