/*
 * Shows a chooser built from the option pairs and, when the pick equals selectedOption, starts the
 * confirm-and-delete flow for the list.
 */
package app.attendance

import app.util2.showListChooser
import androidx.lifecycle.lifecycleScope
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

internal suspend fun AttendanceListFragment.chooseListAction(
    options: List<Pair<String, String>>,
    selectedOption: String,
    list: AttendanceList
) {
    val choice = parentFragmentManager.showListChooser(
        "", options.map { it.second }.toTypedArray(), options.map { it.first }.toTypedArray()
    )
    // Matched by string equality; any other pick does nothing.
    if (choice == selectedOption) {
        lifecycleScope.launchWhenResumed { confirmAndDeleteAttendanceList(list) }
    }
}
