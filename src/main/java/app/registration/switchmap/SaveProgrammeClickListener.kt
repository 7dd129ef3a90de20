/*
 * Applies the programme picked in the dialog's radio group to the courses view model, then closes
 * the dialog.
 */
package app.registration.switchmap

import android.app.Dialog
import android.view.View
import android.widget.RadioGroup
import pl.edu.velvaro.mobilny.registrations.courses.CoursesFragment

class SaveProgrammeClickListener(
        private val coursesFragment: CoursesFragment,
        private val dialog: Dialog,
        private val radioGroup: RadioGroup
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val radioButton: View = dialog.findViewById(radioGroup.checkedRadioButtonId)
        // The no-default option carries a null tag, so picking it stores a null programme id.
        val programmeId = radioButton.tag as String?

        val vm = coursesFragment.viewModel

        vm.selectedUserProgrammeId = programmeId
        // With no current modelData value only the id is stored, and the dialog is still
        // dismissed.
        vm.modelData.value?.let { crs ->
            val newCrs = crs.copy(selectedUserProgrammeId = vm.selectedUserProgrammeId)
            vm.modelData.setValue(newCrs)

            vm.onModelChanged(newCrs)
        }
        dialog.dismiss()
    }
}
