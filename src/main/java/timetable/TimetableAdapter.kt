/*
 * Feeds a ListView from five row lists, one per tab, and the tab field picks which list is shown.
 * selectTab switches the list and tells the view to redraw. Class rows are drawn in a
 * TimetableItemView, and every other row is cast to TimetableHeader and shown in an inflated
 * TextView. convertView is reused only when it is of the right class for the row.
 */
package timetable

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.timetable.switchmap.TimetableItemView
import app.util2.DateUtils
import pl.edu.uj.mobilny.R
import timetableitems.TimetableHeader
import timetableitems.TimetableEntry as TimetableRow

/**
 * The rows (TimetableHeader, TimetableEntry) of a person's timetable, one list per tab: 1 today,
 * 2 tomorrow, 3 this week, 4 next week, 5 another week. Each class row handles its own taps (map,
 * calendar, group); mode ENABLED lets a tap on the course open it.
 */
class TimetableAdapter(
    private val mode: Mode,
    private val singleDay: Boolean,
    private val context: Context
) : BaseAdapter() {

    enum class Mode { DISABLED, ENABLED }

    val todayItems = ArrayList<Any>()
    val tomorrowItems = ArrayList<Any>()
    val weekItems = ArrayList<Any>()
    val nextWeekItems = ArrayList<Any>()
    val anotherWeekItems = ArrayList<Any>()

    /**
     * The adapter starts on tab 1, today's rows.
     */
    private var tab = 1

    /**
     * Any tab outside 1–4 falls through to anotherWeekItems; for example, 0 and 7 both do.
     */
    private fun items(tab: Int): List<Any> = when (tab) {
        1 -> todayItems
        2 -> tomorrowItems
        3 -> weekItems
        4 -> nextWeekItems
        else -> anotherWeekItems
    }

    /** Shows the rows of tab. */
    fun selectTab(tab: Int) {
        this.tab = tab
        notifyDataSetChanged()
    }

    /** Whether tab has any class. */
    fun hasActivities(tab: Int): Boolean = items(tab).any { it is TimetableRow }

    override fun getCount(): Int = items(tab).size

    override fun getItem(position: Int): Any = items(tab)[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Two view types let the ListView recycle header views and class views separately: 0 for
     * headers and 1 for class rows.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (getItem(position) is TimetableRow) 1 else 0

    /**
     * The list never selects a row; taps are handled by the views inside each class row.
     */
    override fun isEnabled(position: Int): Boolean = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        when (val item = getItem(position)) {
            is TimetableRow -> {
                val view = convertView as? TimetableItemView ?: TimetableItemView(context, null)
                // A course tap opens the course only in ENABLED mode.
                view.goToGroupOnClick = mode == Mode.ENABLED
                // A missing time span is shown as an empty text.
                view.setTimelapse(DateUtils.formatTimeLapse(item.startTime, item.endTime) ?: "")
                view.setActivityLocalization(item.activity)
                view.setClassInfo(item.activity)
                view.setSingleDay(singleDay)
                view
            }
            else -> {
                val view = convertView as? TextView
                    ?: LayoutInflater.from(context).inflate(R.layout.fragment_employee_timetable_header_row, parent, false) as TextView
                view.text = (item as TimetableHeader).text
                view
            }
        }
}
