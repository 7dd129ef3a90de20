/*
 * Wraps the fragment's onDeleteClick as a one-argument function over an AttendanceList, so it can
 * serve as a delete callback. Each call launches the confirm-and-delete step in the fragment's
 * lifecycle scope.
 */
package app.attendance

import lifecycle.LifecycleScopes
import lifecycle.launchWhenActive
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

class AttendanceListDeleteReference(fragment: AttendanceListFragment) :
    BoundFunctionReference(1, fragment, AttendanceListFragment::class.java, "onDeleteClick", "onDeleteClick(Lpl/edu/velvaro/mobilny/entities/attendance/AttendanceList;)V", 0),
    Function1<AttendanceList, Unit> {
    override fun invoke(list: AttendanceList) {
        // The receiver is always the fragment given to the constructor, so this cast holds.
        val fragment = receiver as AttendanceListFragment
        LifecycleScopes.lifecycleScope(fragment).launchWhenActive { fragment.confirmAndDeleteAttendanceList(list) }
    }
}
