/*
 * Creates an attendance list for a chosen date. The user picks a date and then a mode. The list is
 * then created for the fragment's course unit and group, with the date formatted as yyyy-MM-dd
 * HH:mm:ss. On success the fragment's data is refreshed, and any failure goes to the fragment's
 * error handler.
 */
package app.attendance

import app.util2.DateUtils
import app.dialogs.LoadingDialogs
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.usosapi.createAttendanceList

class LoadAttendanceListsCoroutine(val fragment: AttendanceListFragment) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // An exception or a null result from the date picker ends the call quietly, before any
        // dialog or progress.
        val date = runCatching {
            DateUtils.pickDate(fragment.parentFragmentManager)
        }.getOrElse { return } ?: return
        val modeSelectView = AttendanceListModeSelectView(fragment.requireContext())
        val mode =
                LoadingDialogs.showAndAwait(modeSelectView, fragment.requireContext()) ?: return

        fragment.showProgress()
        runCatching {
            createAttendanceList(fragment.attendanceArgs.courseUnitId,
                    fragment.attendanceArgs.groupId,
                    DateUtils.format(date.time, "yyyy-MM-dd HH:mm:ss"),
                    mode)
        }.onFailure { AttendanceListFragment.handleError(fragment, it) }
                .onSuccess { fragment.refreshData() }
    }
}
