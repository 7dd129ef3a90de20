/*
 * Opens a CalendarEntryDialogFragment for the entry, tagged calendarEntry, through the parent
 * fragment manager of the adapter's fragment. The adapter attaches it to entries without
 * customEventData.
 */
package calendar

import android.view.View
import pl.edu.velvaro.mobilny.calendar.CalendarEntryDialogFragment
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry

class EntryDialogClickListener(
        private val adapter: CalendarEntryAdapter,
        private val entry: CalendarEntry
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Failures while showing the dialog are ignored.
        runCatching {
            val fragmentManager = adapter.fragment.parentFragmentManager
            CalendarEntryDialogFragment(entry).show(fragmentManager, "calendarEntry")
        }
    }
}
