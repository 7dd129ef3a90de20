package pl.edu.velvaro.mobilny.calendar

import android.graphics.Typeface
import android.widget.TextView
import app.util.attributeColor
import app.util2.DateUtils
import calendarview.CalendarAdapter
import java.util.Calendar
import pl.edu.uj.mobilny.R

/**
 * Styles the days of the calendar screen's month view: today in bold in the link colour, the
 * tapped day circled.
 */
internal class DayHandler(private val fragment: CalendarFragment) : CalendarAdapter.DayHandler {
    override fun onBindDay(date: Calendar, label: TextView, isSelected: Boolean) {
        if (isSelected) {
            label.setBackgroundResource(R.drawable.calendar_selected_day)
        } else if (DateUtils.isSameDay(date, Calendar.getInstance())) {
            label.setTypeface(null, Typeface.BOLD)
            label.setTextColor(fragment.requireContext().attributeColor(R.attr.linkColor))
        }
    }
}
