package app.attendance

import android.view.View
import localization.UserModel
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

/**
 * Mode and user are captured when the listener is created.
 */
internal fun AttendanceFragment.modeClickListener(attendanceMode: AttendanceMode, user: UserModel) =
    View.OnClickListener { changeAttendance(attendanceMode, user, null) }

/**
 * Marks user with attendanceMode when a mode button is tapped; presentMode is the mode the list's
 * "present" button stands for.
 */
class ModeClickListener(
    attendanceMode: AttendanceMode,
    fragment: AttendanceFragment,
    presentMode: AttendanceMode,
    user: UserModel
) : View.OnClickListener by fragment.modeClickListener(attendanceMode, user)
