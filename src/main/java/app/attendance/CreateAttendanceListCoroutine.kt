/*
 * Creates an attendance list from the timetable. The user picks a mode, then progress is shown and
 * the fragment's course unit and group ids go to the API. On success the fragment's data is
 * refreshed, and any failure goes to the fragment's error handler.
 */
package app.attendance

import app.dialogs.LoadingDialogs
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.usosapi.createAttendanceListFromTimetable

class CreateAttendanceListCoroutine(val fragment: AttendanceListFragment) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val modeSelectView = AttendanceListModeSelectView(fragment.requireContext())
        // A null mode returns here, before progress is shown or anything is created.
        val mode =
                LoadingDialogs.showAndAwait(modeSelectView, fragment.requireContext()) ?: return

        fragment.showProgress()
        runCatching {
            createAttendanceListFromTimetable(fragment.attendanceArgs.courseUnitId,
                    fragment.attendanceArgs.groupId, mode)
        }.onFailure { AttendanceListFragment.handleError(fragment, it) }
                .onSuccess { fragment.refreshData() }
    }
}
