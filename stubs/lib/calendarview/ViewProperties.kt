// Stand-in for the colourful month-calendar library's view settings (not served here): the
// listeners and day handlers, async mode and its handler, and the events (icons and a colour per
// day) the view shows.
package calendarview

import android.graphics.drawable.Drawable
import java.util.Calendar
import pl.fendetra.colorfulcalendar.AsyncCalendarView

class ViewProperties(internal val view: CalendarView) {
    var switchToAsyncMode: Boolean = false
    var eventLoadHandler: AsyncCalendarView.EventLoadHandler? = null
    var dateSelectionListener: CalendarAdapter.DateSelectionListener? = null
    var adapterListener: CalendarView.AdapterListener? = null
    /** Styles every day of the grid. */
    var dayHandler: CalendarAdapter.DayHandler? = null
    /** Styles the selected day, after dayHandler. */
    var selectedDayHandler: CalendarAdapter.DayHandler? = null

    /**
     * The loaded events (icons by day, colour by day), by the first day of their month; clearing
     * them drops the loads still running too.
     */
    val retainedEvents = RetainedEvents()

    class RetainedEvents : HashMap<Calendar, Pair<Map<Calendar, List<Drawable>>, Map<Calendar, Int>>>() {
        internal var generation = 0
            private set

        override fun clear() {
            generation++
            super.clear()
        }
    }

    val adapter: CalendarAdapter = CalendarAdapter(this)

    internal var events: Map<Calendar, List<Drawable>> = emptyMap()
        private set
    internal var eventColors: Map<Calendar, Int> = emptyMap()
        private set

    fun setEvents(events: Map<Calendar, List<Drawable>>) {
        this.events = events
        adapter.refresh()
    }

    fun setEventColors(colors: Map<Calendar, Int>) {
        eventColors = colors
        adapter.refresh()
    }

    internal fun showRetained() {
        events = retainedEvents.values.fold(emptyMap()) { all, month -> all + month.first }
        eventColors = retainedEvents.values.fold(emptyMap()) { all, month -> all + month.second }
        adapter.refresh()
    }
}
