/*
 * Lays out timetable block views as a ViewGroup. redraw adds the views of every lane in
 * entryColumns. onMeasure sizes the layout to timeRange's hours and each block to its duration,
 * and onLayout places blocks by their minute offset from startMinute. entryColumns, timeRange and
 * the sizes must be set before redraw, which then requests a new layout.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.timetable.grid.GroupColumn
import app.timetable.grid.TimeRange
import app.timetable.grid.Viewport
import kotlin.math.roundToInt

/**
 * The blocks of a day's timetable, each placed at its time between startMinute and endMinute;
 * blocks that overlap share the width side by side.
 */
class TimetableEntriesLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    /** A group of overlapping blocks. */
    class EntryColumn(val column: GroupColumn)

    var intervalsCount: Int = 4
    /**
     * Pixels per interval. An hour is intervalsCount intervals, so 4 × 15 px gives hourHeight 60
     * px.
     */
    var intervalHeight: Float = 0f
    var hoursBefore: Int = 1
    var hoursAfter: Int = 1
    var minEndHour: Int? = null
    var maxStartHour: Int? = null
    var entryColumns: List<EntryColumn> = listOf()
    /**
     * The minute at the top of the grid: with startMinute 480 and 60 px per hour, a block starting
     * at minute 540 is laid out 60 px down.
     */
    var startMinute: Int = 0
    var endMinute: Int = 0
    /**
     * Its hours set the measured height; with no range the height is 0.
     */
    var timeRange: TimeRange? = null
    var viewport: Viewport? = null
        private set

    private val hourHeight: Float get() = intervalHeight * intervalsCount

    /** Puts the blocks of entryColumns in and measures the grid for timeRange. */
    fun redraw() {
        removeAllViews()
        // removeAllViews detaches the previous views first, so each view has no parent when it is
        // added again.
        entryColumns.forEach { entry -> entry.column.lanes.flatten().forEach { addView(it.view) } }
        // Uses the layout's current width, which is 0 before its first layout.
        viewport = Viewport(width, intervalHeight, intervalsCount)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = ((timeRange?.hours ?: 0) * hourHeight).roundToInt()
        entryColumns.forEach { entry ->
            val laneWidth = width / entry.column.laneCount.coerceAtLeast(1)
            entry.column.lanes.flatten().forEach { element ->
                val blockHeight = ((element.endDate - element.startDate) / 60f * hourHeight).roundToInt()
                element.view.measure(
                    MeasureSpec.makeMeasureSpec(laneWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(blockHeight.coerceAtLeast(0), MeasureSpec.EXACTLY)
                )
            }
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        entryColumns.forEach { entry ->
            val laneWidth = width / entry.column.laneCount.coerceAtLeast(1)
            entry.column.lanes.forEachIndexed { lane, elements ->
                elements.forEach { element ->
                    val top = ((element.startDate - startMinute) / 60f * hourHeight).roundToInt()
                    val bottom = ((element.endDate - startMinute) / 60f * hourHeight).roundToInt()
                    // Lane n spans n·laneWidth to (n+1)·laneWidth. Integer division leaves any
                    // remainder pixels unused at the right: 301 px over 3 lanes leaves 1 px.
                    element.view.layout(lane * laneWidth, top, (lane + 1) * laneWidth, bottom)
                }
            }
        }
    }

    /**
     * Used when addView gets a child without layout params, as it does in redraw.
     */
    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
}
