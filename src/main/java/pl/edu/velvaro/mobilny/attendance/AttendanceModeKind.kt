package pl.edu.velvaro.mobilny.attendance

/**
 * Which students an AttendanceModeGroup lists; the layout's attendanceMode attribute is the
 * ordinal.
 */
enum class AttendanceModeKind {
    PRESENT,
    INTRAMURAL,
    REMOTE,
    JUSTIFIED,
    ABSENT
}
