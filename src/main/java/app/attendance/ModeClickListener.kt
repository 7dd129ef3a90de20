package app.attendance

import android.view.View
import localization.UserModel
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

/**
 * Mode and user are captured when the listener is created.
 */
internal fun AttendanceFragment.modeClickListener(attendanceMode: AttendanceMode, user: UserModel) =
    View.OnClickListener { editAttendance(attendanceMode, user, null) }
