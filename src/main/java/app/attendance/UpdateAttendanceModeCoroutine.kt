/*
 * Runs the attendance-list edit dialog, then either deletes the list or changes its mode through
 * API calls. On success it deletes the list view model's cache file and navigates up.
 * Authentication failures open the login flow and other failures are rethrown. A null dialog
 * result does nothing.
 */
package app.attendance

import androidx.core.os.bundleOf
import app.dialogs.LoadingDialogs
import app.util2.FragmentNavigator
import viewmodel.ViewModelResolver
import kotlinx.coroutines.CompletableDeferred
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceListViewModel
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.changeAttendanceListMode
import pl.edu.velvaro.mobilny.usosapi.deleteAttendanceList
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

suspend fun AttendanceFragment.updateAttendanceMode() {
    val dialogView = AttendanceListEditDialogView(requireContext())
    val result = LoadingDialogs.showAndAwait(dialogView, requireContext())
    if (result != null) {
        val (selectedMode, delete) = result

        runCatching {
            // Delete takes priority over a selected mode; with neither, an already completed
            // deferred lets the success branch still run.
            if (delete) {
                val id = attendanceList.id
                deleteAttendanceList(id)
            } else if (selectedMode != null) {
                val id = attendanceList.id
                changeAttendanceListMode(id, selectedMode)
            } else {
                CompletableDeferred(Unit)
            }
        }.onFailure {
            // Only authentication errors are handled here; any other exception propagates out of
            // the coroutine.
            when (it) {
                is ApiAuthenticationException -> fragmentNeedLogin(requireContext())
                else -> throw it
            }
        }.onSuccess {
            // The view model is resolved with the course unit id and group number keys so the
            // matching cache file is deleted.
            ViewModelResolver.resolve(
                this, AttendanceListViewModel::class,
                bundleOf(
                    "course_unit_id" to groupId.courseUnitId,
                    "group_number" to groupId.groupNumber
                )
            ).deleteCacheFile()
            FragmentNavigator.navigateUp(this)
        }
    }
}
