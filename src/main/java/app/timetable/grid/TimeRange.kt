package app.timetable.grid

/** The minutes of the day a timetable grid shows, start to end. */
data class TimeRange(val start: Int, val end: Int) {
    val hours: Int get() = (end - start + 59) / 60
}
