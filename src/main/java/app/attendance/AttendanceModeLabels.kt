/*
 * Maps each attendance mode to male and female string resource ids for its label, covering all
 * five modes.
 */
package app.attendance

import localization.UserModel.Companion.Gender
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

/**
 * Lookup goes mode first, then gender; a null mode or a gender without an entry gives null.
 */
val MODE_LABELS = mapOf(
    AttendanceMode.INTRAMURAL to mapOf(
        Gender.MALE to R.string.attendance_intramural_male,
        Gender.FEMALE to R.string.attendance_intramural_female
    ),
    AttendanceMode.REMOTE to mapOf(
        Gender.MALE to R.string.attendance_remote_male,
        Gender.FEMALE to R.string.attendance_remote_female
    ),
    AttendanceMode.JUSTIFIED_ABSENCE to mapOf(
        Gender.MALE to R.string.attendance_justified_male,
        Gender.FEMALE to R.string.attendance_justified_female
    ),
    AttendanceMode.ABSENCE to mapOf(
        Gender.MALE to R.string.attendance_absent_male,
        Gender.FEMALE to R.string.attendance_absent_female
    ),
    AttendanceMode.PRESENCE to mapOf(
        Gender.MALE to R.string.attendance_present_male,
        Gender.FEMALE to R.string.attendance_present_female
    )
)
