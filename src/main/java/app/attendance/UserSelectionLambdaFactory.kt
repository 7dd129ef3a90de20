package app.attendance

import localization.UserModel
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

/**
 * Mode is chosen first, then the user; nothing is saved until both are given.
 */
internal fun AttendanceFragment.userSelectionLambdaFactory(): (AttendanceMode) -> (UserModel) -> Unit =
    { mode -> userModeSelectionLambda(mode) }

/**
 * For a mode, the action that lets the user change a listed student's mode.
 */
class UserSelectionLambdaFactory(fragment: AttendanceFragment) :
    (AttendanceMode) -> (UserModel) -> Unit by fragment.userSelectionLambdaFactory()
