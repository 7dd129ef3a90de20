/*
 * Builds an alert dialog for one calendar entry. It shows the entry's time range, name, and either
 * its description or its type label, on a background colored by the entry type, with a button that
 * passes the entry to AddToCalendarClickListener. The entry is stored in the fragment arguments
 * and read back on each access, so every call to onCreateDialog uses the same stored entry.
 */
package pl.edu.velvaro.mobilny.calendar

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import entrytype.EntryTypeStyles
import app.util2.DateUtils
import calendar.AddToCalendarClickListener
import calendar.CalendarFormatter
import strings.StringUtils
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry

/**
 * The entry is kept in the arguments, so the dialog Android recreates through the no-argument
 * constructor (after a rotation, say) shows it again.
 */
class CalendarEntryDialogFragment @JvmOverloads constructor(entry: CalendarEntry? = null) : DialogFragment() {
    init {
        if (entry != null) arguments = bundleOf("entry" to entry)
    }

    /**
     * This is null when the fragment was created without an entry; onCreateDialog then returns the
     * inflated layout unfilled.
     */
    private val entry get() = arguments?.getSerializable("entry") as CalendarEntry?

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This throws when the fragment is not attached, because both the inflater and the builder
        // need the activity.
        val activity = activity ?: throw IllegalStateException("no activity")
        val inflater = activity.layoutInflater
        val builder = AlertDialog.Builder(activity)

        val layout = inflater
            .inflate(R.layout.fragment_calendar_activity_dialog, null) as ViewGroup

        entry?.let {
            val colorId = EntryTypeStyles.colorFor(it.entryType, layout.context)
            layout.setBackgroundColor(colorId)
            layout.contentDescription = layout.context
                .getString(R.string.fragment_timetable_dialog_accessibility)

            // Each date is parsed and formatted on its own. A missing date leaves its side of the
            // " - " separator empty, so an entry with only a start date still shows its start.
            layout.findViewById<TextView>(R.id.textViewTime).text = "${it.startDate
                ?.let(DateUtils::parseDate)
                ?.let { startTime -> CalendarFormatter.formatCalendar(startTime, "startTime.time", "dd.MM HH:mm") } ?: ""
            } - ${it.endDate
                ?.let(DateUtils::parseDate)
                ?.let { endTime -> CalendarFormatter.formatCalendar(endTime, "endTime.time", "dd.MM HH:mm") } ?: ""
            }"

            layout.findViewById<TextView>(R.id.textViewActivityName).text = StringUtils.normalize(it.name)
            // For entry types where hasOwnDescription is false, the dialog shows the
            // EntryTypeStyles label in place of the description. If resources are unavailable, the
            // text is empty.
            layout.findViewById<TextView>(R.id.textViewActivityDescription).text =
                if (EntryTypeStyles.hasOwnDescription(it.entryType)) {
                    StringUtils.normalize(it.description)
                } else {
                    layout.context.resources?.let { resources ->
                        EntryTypeStyles.labelFor(it.entryType, resources)
                    } ?: ""
                }

            layout.findViewById<ImageButton>(R.id.imageButtonAddMeeting)
                .setOnClickListener(AddToCalendarClickListener(it, layout.context))
        }

        return with(builder) {
            setView(layout)
            create()
        }
    }
}
