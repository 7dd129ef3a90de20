/*
 * Asks for confirmation, then deletes the list by id, sending failures to the fragment's error
 * handler and refreshing data on success.
 */
package app.attendance

import app.util2.showConfirmation
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.usosapi.deleteAttendanceList

internal suspend fun AttendanceListFragment.confirmAndDeleteAttendanceList(list: AttendanceList) {
    val res = context.getString(R.string.attendance_remove_confirm)
    // Declining stops here; nothing is deleted.
    if (!parentFragmentManager.showConfirmation(res)) return
    runCatching { deleteAttendanceList(list.id) }
        .onFailure { AttendanceListFragment.handleError(this, it) }
        .onSuccess { refreshData() }
}
