/*
 * Shows a dialog that lists the user's programmes as radio buttons and reports the chosen one for
 * a course registration. The programmes and the registration are kept in the fragment arguments,
 * so both setters must run before the dialog is created. Each button's view id is its programme id
 * as a number, which is how the Register click and the selection change map a button back to its
 * programme. Choosing a programme that has stages enables a pin-to-stage checkbox. Register then
 * calls one of two listener callbacks, depending on that checkbox, and dismisses the dialog.
 */
package pl.edu.velvaro.mobilny.registrations.courses

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import localization.localized as asDisplayText

class SelectProgrammeDialogFragment : DialogFragment() {
    /**
     * The registration is passed back unchanged, and chosenProgramme is null when no listed
     * programme matches the checked button.
     */
    interface ProgrammeSelectionListener {
        /**
         * Called only when the pin checkbox is ticked, and it also receives the full programme
         * list.
         */
        fun onRegisterWithPinning(courseRegistration: CourseRegistrationDetails, chosenProgramme: StudentProgramme?,
                                  userProgrammes: List<StudentProgramme>)

        fun onRegister(courseRegistration: CourseRegistrationDetails, chosenProgramme: StudentProgramme?)
    }

    /**
     * If this is null, clicking register only dismisses the dialog. A dialog Android recreates
     * reports to the fragment it was shown from.
     */
    var listener: ProgrammeSelectionListener? = null
        get() = field ?: parentFragment as? ProgrammeSelectionListener

    /**
     * Both must be assigned before the dialog is created; reading either while unset throws. They
     * are kept in the arguments, so a dialog Android recreates (after a rotation, say) has them.
     */
    @Suppress("UNCHECKED_CAST")
    var userProgrammes: List<StudentProgramme>
        get() = requireArguments().getSerializable("USER_PROGRAMMES") as List<StudentProgramme>
        set(value) { arguments = (arguments ?: Bundle()).apply { putSerializable("USER_PROGRAMMES", ArrayList(value)) } }
    var courseRegistration: CourseRegistrationDetails
        get() = requireArguments().getSerializable("COURSE_REGISTRATION") as CourseRegistrationDetails
        set(value) { arguments = (arguments ?: Bundle()).apply { putSerializable("COURSE_REGISTRATION", value) } }

    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.radiobutton_dialog_layout)

        val radioGroup = dialog.findViewById<RadioGroup>(R.id.radioGroup)
        val checkBoxPinToStage = dialog.findViewById<CheckBox>(R.id.checkBoxPinToStage)
        // Starts disabled, and the initial check at the end of onCreateDialog re-evaluates it for
        // the first programme.
        checkBoxPinToStage.isEnabled = false

        dialog.findViewById<View>(R.id.buttonRegister).setOnClickListener {
            val checkedRadioButton = dialog.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
            // Matching goes through the view id as text, so programme "123" gives button id 123,
            // which turns back into "123" here.
            val selectedProgramme = userProgrammes.find { it.id == checkedRadioButton.id.toString() }

            // The checkbox can only be ticked while it is enabled, which requires the selected
            // programme to have stages.
            if (checkBoxPinToStage.isChecked) {
                listener?.onRegisterWithPinning(courseRegistration, selectedProgramme, userProgrammes)
                dialog.dismiss()
            } else {
                listener?.onRegister(courseRegistration, selectedProgramme)
                dialog.dismiss()
            }
        }

        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val checkedRadioButton = group.findViewById<RadioButton>(checkedId)
            val selectedRadioButton = dialog.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)

            // Pinning to a stage only makes sense when the selected programme has stages
            val selectedProgrammeStages = userProgrammes.find { it.id == selectedRadioButton.id.toString() }?.stages
            // Null stages count as none, because the comparison is against true.
            checkBoxPinToStage.isEnabled = checkedRadioButton.isChecked &&
                    selectedProgrammeStages?.isNotEmpty() == true
            // A disabled checkbox is cleared too, so no pinning is asked for a programme without
            // stages.
            if (!checkBoxPinToStage.isEnabled) checkBoxPinToStage.isChecked = false
        }

        for(programme in userProgrammes){
            // A programme with a null id gets no button, so it can never be chosen.
            programme.id?.let { programmeId ->
                val radioButton = context?.let { ctx ->
                    (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                            .inflate(R.layout.fragment_survey_radio_button, radioGroup, false)
                } as? RadioButton

                radioButton?.let {
                    it.text = "${programme.programme?.description.asDisplayText()} (${programme.programme?.id})"
                    // The programme id string is parsed as an integer so it can serve as the view
                    // id that the lookups above turn back into text.
                    it.id = programmeId.toInt()
                    radioGroup.addView(it)
                }
            }
        }

        // The change listener is already attached, so this call runs it and sets the checkbox
        // state for the preselected first programme.
        radioGroup.check(radioGroup.getChildAt(0).id)

        return dialog
    }
}
