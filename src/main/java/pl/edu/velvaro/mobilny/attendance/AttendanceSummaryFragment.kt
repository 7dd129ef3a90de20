/*
 * A list fragment showing attendance statistics: createItems turns the model's studentStats into a
 * StatsItem built from all the values, followed by one SummaryItem per entry, and
 * AttendanceSummaryAdapter displays them. Swipe-to-refresh and search are switched off, and the
 * search hint is 0.
 */
package pl.edu.velvaro.mobilny.attendance

import androidx.recyclerview.widget.RecyclerView
import app.attendance.AttendanceSummaryAdapter
import app.attendance.AttendanceSummaryModel
import app.attendance.StatsItem
import app.attendance.SummaryItem
import genericlist.ListItem
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class AttendanceSummaryFragment : UsosListFragment<AttendanceSummaryViewModel, AttendanceSummaryModel>(AttendanceSummaryViewModel::class) {
    override val titleResId = R.string.attendance_summary_stats_title
    override val emptyMessageResId = R.string.attendance_summary_empty
    fun getErrorMessageRes() = 0
    override val navigationItemId = R.id.nav_none
    fun hasNavigation() = true

    override val isSwipeRefreshEnabled = false
    override val searchHintResId = 0
    override val isSearchEnabled = false

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        return AttendanceSummaryAdapter(elements)
    }

    override fun createItems(model: AttendanceSummaryModel): List<ListItem> {
        val stats = model.studentStats
        val summaries = ArrayList<SummaryItem>(stats.size)
        // Summaries follow the iteration order of studentStats.
        for ((key, value) in stats) {
            summaries += SummaryItem(key, value)
        }
        // The StatsItem always comes first, so even empty stats yield a one-item list.
        return listOf(StatsItem(stats.values.toList())) + summaries
    }
}
