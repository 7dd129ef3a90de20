package pl.edu.velvaro.mobilny.timetable.managers

/**
 * Which part of a loaded timetable a timetable screen shows.
 */
enum class TimetableFilter {
    TODAY,
    TOMORROW,
    WEEK,
    NEXT_WEEK,
    SELECTED_WEEK
}
