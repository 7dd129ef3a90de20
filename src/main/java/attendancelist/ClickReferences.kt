/*
 * Each class holds an AttendanceListFragment and, when invoked as a plain Kotlin function,
 * forwards the call to one of its handlers, so the adapter only sees function types; the two list
 * variants hand the AttendanceList they receive straight to the fragment.
 */
package attendancelist

import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

/**
 * The attendance lists screen's actions, as the lists adapter calls them.
 */
class AddFromTimetableClickReference(private val fragment: AttendanceListFragment) : () -> Unit {
    override fun invoke() = fragment.onAddFromTimetableClick()
}

class GotoSummaryClickReference(private val fragment: AttendanceListFragment) : () -> Unit {
    override fun invoke() = fragment.onGotoSummaryClick()
}

class ListClickReference(private val fragment: AttendanceListFragment) : (AttendanceList) -> Unit {
    override fun invoke(list: AttendanceList) = fragment.onListClick(list)
}

class LongClickReference(private val fragment: AttendanceListFragment) : (AttendanceList) -> Unit {
    override fun invoke(list: AttendanceList) = fragment.onLongClick(list)
}
