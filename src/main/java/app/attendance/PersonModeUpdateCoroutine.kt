/*
 * Shows a dialog for changing one person's attendance mode, waits for the choice, and applies it
 * only when it is non-null and differs from the current mode.
 */
package app.attendance

import android.view.View
import app.dialogs.LoadingDialogs
import localization.UserModel
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

suspend fun AttendanceFragment.updatePersonMode(
    person: UserModel,
    currentMode: AttendanceMode
) {
    val dialogView = AttendanceEditDialogView(requireContext())

    val list = attendanceList
    dialogView.apply {
        binding.textViewPerson.text = person.fullName
        // Each button's label is looked up by mode and then by the person's gender; getValue
        // throws if either key is missing.
        modeButtons.forEach { (m, b) ->
            b.text = context.getString(MODE_LABELS.getValue(m).getValue(person.gender))
        }
        listMode = list.mode
        // Non-hybrid lists show only the generic present option, while hybrid lists show
        // intramural and remote instead.
        binding.radioButtonPresent.visibility = if (list.mode != AttendanceListMode.HYBRID) View.VISIBLE else View.GONE
        binding.radioButtonIntramural.visibility = if (list.mode == AttendanceListMode.HYBRID) View.VISIBLE else View.GONE
        binding.radioButtonRemote.visibility = if (list.mode == AttendanceListMode.HYBRID) View.VISIBLE else View.GONE
        modeButtons.find { it.first == currentMode }?.let { it.second.isChecked = true }
        // In a non-hybrid list, an intramural or remote mark is shown by checking present, because
        // those two buttons are hidden.
        if (list.mode != AttendanceListMode.HYBRID && currentMode in listOf(AttendanceMode.INTRAMURAL, AttendanceMode.REMOTE)) {
            binding.radioButtonPresent.isChecked = true
        }
    }

    val newMode = LoadingDialogs.showAndAwait(dialogView, requireContext())
    if (newMode != null && newMode != currentMode) {
        changeAttendance(newMode, person, currentMode)
    }
}
