// Stand-in for the colourful month-calendar library's month adapter (not served here): the
// month title with previous/next buttons, a row of weekday names and six weeks of day cells
// (Monday first; days of other months left blank), each with its colour and icons; a tap selects
// the day and tells the date selection listener.
package calendarview

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CalendarAdapter(private val properties: ViewProperties) {

    interface DateSelectionListener {
        /** date: the tapped day at 00:00. */
        fun showEntriesForDate(date: Calendar)
    }

    /** Styles a day's label (after the colour and icons are set); isSelected: the tapped day. */
    interface DayHandler {
        fun onBindDay(date: Calendar, label: TextView, isSelected: Boolean)
    }

    private val view get() = properties.view
    private var month: Calendar = startOfDay(Calendar.getInstance()).apply { set(Calendar.DAY_OF_MONTH, 1) }
    private var selected: Calendar? = null
    private lateinit var title: TextView
    private val cells = ArrayList<LinearLayout>()
    private var defaultTextColor = 0

    /** The first day of the shown month, 00:00. */
    fun monthStart(): Calendar = month.clone() as Calendar

    /** The last day of the shown month, 00:00. */
    fun monthEnd(): Calendar = monthStart().apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }

    /** Shows the month again (force: its events are loaded again too). */
    fun reload(force: Boolean) {
        refresh()
        view.reloadEvents(force)
    }

    internal fun build() {
        val context = view.context
        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        val previous = Button(context).apply { text = "<"; contentDescription = "previous month"; setOnClickListener { showMonth(-1) } }
        val next = Button(context).apply { text = ">"; contentDescription = "next month"; setOnClickListener { showMonth(1) } }
        title = TextView(context).apply { gravity = Gravity.CENTER; textSize = 18f }
        header.addView(previous)
        header.addView(title, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(next)
        view.addView(header)

        val names = DateFormatSymbols.getInstance().shortWeekdays
        val weekdays = LinearLayout(context)
        listOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY)
            .forEach { weekdays.addView(TextView(context).apply { text = names[it]; gravity = Gravity.CENTER }, weight()) }
        view.addView(weekdays)

        repeat(6) {
            val row = LinearLayout(context)
            repeat(7) {
                val cell = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    minimumHeight = (48 * resources.displayMetrics.density).toInt()
                    addView(TextView(context).apply { gravity = Gravity.CENTER; defaultTextColor = currentTextColor })
                    addView(LinearLayout(context).apply { gravity = Gravity.CENTER })
                }
                cells.add(cell)
                row.addView(cell, weight())
            }
            view.addView(row)
        }
        refresh()
    }

    private fun weight() = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)

    private fun showMonth(offset: Int) {
        month.add(Calendar.MONTH, offset)
        selected = null
        properties.adapterListener?.clearAdapter()
        refresh()
        view.reloadEvents(false)
    }

    /** Binds every cell to the shown month and the events. */
    internal fun refresh() {
        if (cells.isEmpty()) return
        title.text = SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.time)
        val first = monthStart()
        val offset = (first[Calendar.DAY_OF_WEEK] + 5) % 7
        val day = monthStart().apply { add(Calendar.DAY_OF_MONTH, -offset) }
        for (cell in cells) {
            val date = day.clone() as Calendar
            bindCell(cell, date, date[Calendar.MONTH] == month[Calendar.MONTH])
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    private fun bindCell(cell: LinearLayout, date: Calendar, inMonth: Boolean) {
        val label = cell.getChildAt(0) as TextView
        val icons = cell.getChildAt(1) as LinearLayout
        icons.removeAllViews()
        label.setTypeface(null, Typeface.NORMAL)
        label.setTextColor(defaultTextColor)
        label.background = null
        if (!inMonth) {
            label.text = ""
            cell.tag = null
            cell.setBackgroundColor(0)
            cell.setOnClickListener(null)
            cell.isClickable = false
            return
        }
        label.text = date[Calendar.DAY_OF_MONTH].toString()
        cell.tag = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.time)
        cell.setBackgroundColor(properties.eventColors[date] ?: 0)
        properties.events[date].orEmpty().forEach { icons.addView(icon(cell, it)) }
        properties.dayHandler?.onBindDay(date, label, false)
        if (date == selected) properties.selectedDayHandler?.onBindDay(date, label, true)
        cell.setOnClickListener {
            selected = date.clone() as Calendar
            refresh()
            properties.dateSelectionListener?.showEntriesForDate(date.clone() as Calendar)
        }
    }

    private fun icon(cell: View, drawable: Drawable): ImageView {
        val size = (12 * cell.resources.displayMetrics.density).toInt()
        return ImageView(cell.context).apply {
            setImageDrawable(drawable)
            layoutParams = LinearLayout.LayoutParams(size, size)
        }
    }

    private fun startOfDay(calendar: Calendar): Calendar = calendar.apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
