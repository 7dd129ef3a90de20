/*
 * Builds and shows a title-less dialog where the user picks a default study programme from a radio
 * list. A no-default option is added first, then one button per programme tagged with its id, and
 * the button matching the current selection is checked. Save and cancel buttons get listeners that
 * share this dialog and radio group.
 */
package app.registration.switchmap

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import localization.UserModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.registrations.courses.CoursesFragment
import strings.StringUtils

class ShowProgrammeDialogListener(
        private val coursesFragment: CoursesFragment,
        private val uiState: CoursesModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = Dialog(coursesFragment.requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.choose_programme_layout)

        val description = dialog.findViewById<TextView>(R.id.descriptionTextView)
        // UserModel.current() must be non-null here, or the click throws before the dialog
        // appears.
        description.text = StringUtils.formatMessage(coursesFragment.requireContext(), UserModel.current()!!, CoursesFragment.PIN_PROGRAMME_INFO_MESSAGE)

        val radioGroup: RadioGroup = dialog.findViewById(R.id.radioGroup)

        val buttonSave: View = dialog.findViewById(R.id.buttonSave)
        // The save listener reads the checked button only when pressed, so it can be wired before
        // the buttons exist.
        buttonSave.setOnClickListener(SaveProgrammeClickListener(coursesFragment, dialog, radioGroup))
        val buttonCancel: View = dialog.findViewById(R.id.buttonCancel)
        buttonCancel.setOnClickListener(CancelDialogClickListener(dialog))

        val programmes = uiState.userProgrammes
        addProgrammesToRadioGroup(radioGroup, programmes)

        // The first child is the "no default programme" button, so programme buttons are shifted by one
        val selectedUserProgrammeId = uiState.selectedUserProgrammeId
        // Example: with programmes [A, B] and B selected, indexOfFirst gives 1, so child 2 is
        // checked; an unmatched or null selection falls back to child 0.
        val selectedId = when (programmes.indexOfFirst { it.id == selectedUserProgrammeId }) {
            -1 -> 0
            else -> programmes.indexOfFirst { it.id == selectedUserProgrammeId } + 1
        }
        radioGroup.check(radioGroup.getChildAt(selectedId).id)
        dialog.show()
    }

    private fun addProgrammesToRadioGroup(
            radioGroup: RadioGroup,
            programmes: List<StudentProgramme>
    ) {
        val rb = (coursesFragment.requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.fragment_survey_radio_button, radioGroup, false) as RadioButton
        rb.text = rb.context.getString(R.string.register_for_courses_no_default_program)
        rb.id = View.generateViewId()
        // A null tag marks this option, so saving it clears the selected programme.
        rb.tag = null
        radioGroup.addView(rb)

        for ((id, programme) in programmes) {
            val rb = (coursesFragment.requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.fragment_survey_radio_button, radioGroup, false) as RadioButton
            // Label shows the description or the default text, followed by the id in parentheses.
            rb.text = "${StringUtils.orDefaultText(programme?.description)} (${programme?.id})"
            rb.id = View.generateViewId()
            rb.tag = id
            radioGroup.addView(rb)
        }
    }
}
