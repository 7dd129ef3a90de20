/*
 * Shows a fixed list of calendar entries as card rows in a RecyclerView. onCreateViewHolder
 * inflates the row layout, checks each child view and wraps them in a FragmentCalendarItemBinding
 * held by ViewHolder. onBindViewHolder then fills that binding from the entry at the position.
 * Dates are parsed with CalendarRange.dateFormats and shown as a date alone or as a date and time,
 * depending on displayHours and the parsed time. A row click opens EventDetailsClickListener's
 * dialog for entries with customEventData and EntryDialogClickListener's dialog fragment for the
 * rest; both reach back to this adapter for context or fragment.
 */
package calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import pl.edu.uj.mobilny.databinding.FragmentCalendarItemBinding
import entrytype.EntryTypeStyles
import strings.StringUtils
import androidx.viewbinding.ViewBindings
import app.util2.DateUtils
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.R.id as ViewIds
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import java.util.Calendar

/**
 * context is used for inflation, for drawables and by EventDetailsClickListener; fragment supplies
 * the fragment manager that EntryDialogClickListener uses.
 */
class CalendarEntryAdapter(
        private val items: List<CalendarEntry>,
        val context: Context,
        val fragment: Fragment
) : RecyclerView.Adapter<CalendarEntryAdapter.ViewHolder>() {



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = items[position]
        val binding = holder.binding
        // With displayHours, a value at 00:00 still shows only its date; without it, no time is
        // shown. A null date sets null text, so that field is blank.
        if (entry.displayHours) {
            binding.dateFrom.text = entry.startDate?.let { formatDateOrDateTime(it) }
            binding.dateTo.text = entry.endDate?.let { formatDateOrDateTime(it) }
        } else {
            binding.dateFrom.text = entry.startDate?.let { formatDate(it) }
            binding.dateTo.text = entry.endDate?.let { formatDate(it) }
        }

        binding.itemName.text = StringUtils.orEmpty(entry.name)
        val iconResId = EntryTypeStyles.iconResId(entry.entryType)
        // A null resource ID sets a null drawable, which clears any icon left from a recycled row.
        binding.icon.setImageDrawable(
                iconResId?.let { context.resources.getDrawable(it, context.theme) }
        )
        val desc = StringUtils.orEmpty(entry.description)
        // Each branch sets visibility explicitly because rows are reused, and a GONE from an
        // earlier entry would otherwise stay.
        if (desc.isEmpty()) {
            binding.itemDescription.visibility = View.GONE
        } else {
            binding.itemDescription.visibility = View.VISIBLE
            binding.itemDescription.text = desc
        }
        if (EntryTypeStyles.hidesTypeLabel(entry.entryType)) {
            binding.itemType.visibility = android.view.View.GONE
        } else {
            binding.itemType.visibility = View.VISIBLE
            binding.itemType.text = EntryTypeStyles.typeLabel(entry.entryType, binding.itemType.context.resources)
        }
        // The listener is replaced on every bind, so a reused row never keeps the handler of a
        // previous entry.
        if (entry.customEventData != null) {
            binding.root.setOnClickListener(EventDetailsClickListener(this, entry))
        } else {
            binding.root.setOnClickListener(EntryDialogClickListener(this, entry))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val params = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // attachToRoot is false because the RecyclerView adds the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_calendar_item, parent, false)
        // Look up every child view; the first one that is missing is reported by its ID.
        var missingId = ViewIds.barrier
        // missingId is moved forward before each lookup, so when a lookup returns null it already
        // holds that view's ID.
        val barrier = ViewBindings.findChildViewById<Barrier>(view, ViewIds.barrier)
        if (barrier != null) {
            missingId = ViewIds.dateFrom
            val dateFrom = ViewBindings.findChildViewById<TextView>(view, ViewIds.dateFrom)
            if (dateFrom != null) {
                missingId = ViewIds.dateTo
                val dateTo = ViewBindings.findChildViewById<TextView>(view, ViewIds.dateTo)
                if (dateTo != null) {
                    missingId = ViewIds.icon
                    val icon = ViewBindings.findChildViewById<ImageView>(view, ViewIds.icon)
                    if (icon != null) {
                        missingId = ViewIds.itemDescription
                        val itemDescription = ViewBindings.findChildViewById<TextView>(view, ViewIds.itemDescription)
                        if (itemDescription != null) {
                            missingId = ViewIds.itemName
                            val itemName = ViewBindings.findChildViewById<TextView>(view, ViewIds.itemName)
                            if (itemName != null) {
                                missingId = ViewIds.itemType
                                val itemType = ViewBindings.findChildViewById<TextView>(view, ViewIds.itemType)
                                if (itemType != null) {
                                    // The layout's root must be a CardView; any other root type
                                    // fails this cast.
                                    val root = view as CardView
                                    val binding = FragmentCalendarItemBinding(
                                            root, barrier, dateFrom, dateTo, icon, itemDescription, itemName, itemType
                                    )
                                    // Full width and content height replace the layout parameters
                                    // from inflation.
                                    root.layoutParams = params
                                    return ViewHolder(binding)
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(
            val binding: FragmentCalendarItemBinding
    ) : RecyclerView.ViewHolder(
            binding.root
    )

    /**
     * Example: a parsed value at 00:00 yields only dd.MM.yyyy through CalendarFormatter, whose
     * label argument is unused. A value at 14:30 yields the date, a line break, then 14:30. A
     * string that parses to null yields an empty string.
     */
    private fun formatDateOrDateTime(longTime: String): String {
        val calendar = DateUtils.parseDate(longTime, CalendarRange.dateFormats);
        if (calendar != null && calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0) {
            return CalendarFormatter.formatCalendar(calendar, "calendar.time", "dd.MM.yyyy");
        } else if (calendar != null) {
            return DateUtils.format(calendar.time, "dd.MM.yyyy\nHH:mm") ?: "";
        } else {
            return "";
        }
    }

    /**
     * Any time of day is dropped; an unparseable string, or a null from DateUtils.format, gives an
     * empty string.
     */
    private fun formatDate(longTime: String): String{
        val calendar = DateUtils.parseDate(longTime, CalendarRange.dateFormats)
        return calendar?.let { DateUtils.format(it.getTime(), "dd.MM.yyyy") } ?: ""
    }

}
