package app.timetable.grid

/**
 * How far a day's grid reaches: it starts no later than maxStart and ends no earlier than minEnd
 * (minutes, null = no bound), with hoursBefore/hoursAfter of margin around the classes, and never
 * more than extraHoursBefore before midnight or extraHoursAfter after the next one.
 */
data class LayoutConfiguration(
    val maxStart: Int?,
    val minEnd: Int?,
    val hoursBefore: Int,
    val hoursAfter: Int,
    val extraHoursBefore: Int = 0,
    val extraHoursAfter: Int = 0
)
