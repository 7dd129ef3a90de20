package app.attendance

import app.util2.showListChooser
import o.a_2
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

internal suspend fun AttendanceListFragment.chooseListAction(
    options: List<Pair<String, String>>,
    selectedOption: String,
    list: AttendanceList
) {
    // Both arrays come from the same list, so they stay index-aligned.
    val choice = n1().showListChooser(
        "", options.map { it.second }.toTypedArray(), options.map { it.first }.toTypedArray()
    )
    // Any other choice does nothing.
    if (choice == selectedOption) {
        a_2.g(this).i { confirmAndDeleteAttendanceList(list) }
    }
}
