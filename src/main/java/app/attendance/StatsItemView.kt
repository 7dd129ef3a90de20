package app.attendance

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import pl.edu.velvaro.mobilny.attendance.StatisticsChartView
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

/**
 * The chart row of the attendance summary: how many students were present (in the room, remote
 * or present) how many times; bar n counts the students present n times.
 */
class StatsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val chart = StatisticsChartView(context)

    init {
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, resources.displayMetrics).toInt()
        addView(chart, LayoutParams(LayoutParams.MATCH_PARENT, height))
    }

    fun setData(stats: List<Map<AttendanceMode?, Int>>) {
        val presences = stats.map { counts ->
            listOf(AttendanceMode.INTRAMURAL, AttendanceMode.REMOTE, AttendanceMode.PRESENCE).sumOf { counts[it] ?: 0 }
        }
        chart.setData((0..(presences.maxOrNull() ?: -1)).map { times -> presences.count { it == times } })
    }
}
