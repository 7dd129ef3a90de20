package app.timetable.metadata

import app.timetable.grid.TimeRange
import app.timetable.grid.Viewport
import java.util.Calendar

/**
 * Where the hours of a day's grid lie: one row per hour of the range (top, bottom, the interval
 * lines between, the hour it labels), and where the current time falls.
 */
class TimetableMetadata(val viewport: Viewport, val timeRange: TimeRange) {

    class HourLabels(val hours: List<Int>)

    class Row(val top: Float, val bottom: Float, val lines: List<Float>, val labels: HourLabels)

    val columns: List<Row> = (0 until timeRange.hours).map { hour ->
        val top = hour * viewport.hourHeight
        Row(
            top,
            top + viewport.hourHeight,
            (1 until viewport.intervalsCount).map { top + it * viewport.intervalHeight },
            HourLabels(listOf(timeRange.start + hour * 60))
        )
    }

    /** The offset (px) of the current time from the top of the grid. */
    fun currentTimeOffset(): Float {
        val now = Calendar.getInstance()
        val minute = now[Calendar.HOUR_OF_DAY] * 60 + now[Calendar.MINUTE]
        return (minute - timeRange.start) / 60f * viewport.hourHeight
    }
}
