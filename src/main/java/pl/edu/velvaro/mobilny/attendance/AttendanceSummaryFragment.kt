package pl.edu.velvaro.mobilny.attendance

import androidx.recyclerview.widget.RecyclerView
import app.attendance.AttendanceSummaryAdapter
import app.attendance.AttendanceSummaryModel
import app.attendance.StatsItem
import app.attendance.SummaryItem
import genericlist.ListItem
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class AttendanceSummaryFragment : UsosListFragment<AttendanceSummaryModel, AttendanceSummaryViewModel>(AttendanceSummaryViewModel::class) {
    override fun getTitleRes() = R.string.attendance_summary_stats_title
    override fun getEmptyMessageRes() = 0
    override fun getErrorMessageRes() = 0
    override fun getNavItemId() = R.id.nav_none
    override fun hasNavigation() = true

    override fun isRefreshable() = false

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        return AttendanceSummaryAdapter(elements)
    }

    override fun buildItems(model: AttendanceSummaryModel): List<ListItem> {
        val stats = model.studentStats
        val summaries = ArrayList<SummaryItem>(stats.size)
        for ((key, value) in stats) {
            summaries += SummaryItem(key, value)
        }
        // The list always starts with one StatsItem built from all stats values, followed by one
        // SummaryItem per entry in the map's iteration order.
        return listOf(StatsItem(stats.values.toList())) + summaries
    }
}
