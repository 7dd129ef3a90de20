package app.timetable.grid

/** The size of a day's grid: its width, and each hour of intervalsCount intervals of intervalHeight px. */
data class Viewport(val width: Int, val intervalHeight: Float, val intervalsCount: Int) {
    val hourHeight: Float get() = intervalHeight * intervalsCount
}
