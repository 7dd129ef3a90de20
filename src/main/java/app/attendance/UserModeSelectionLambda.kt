/*
 * For a mode, builds a per-user callback that updates that user's mode in a coroutine that runs
 * once the fragment is started.
 */
package app.attendance

import localization.UserModel
import androidx.lifecycle.lifecycleScope
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

internal fun AttendanceFragment.userModeSelectionLambda(mode: AttendanceMode): (UserModel) -> Unit = { user ->
    lifecycleScope.launchWhenStarted { updatePersonMode(user, mode) }
}
