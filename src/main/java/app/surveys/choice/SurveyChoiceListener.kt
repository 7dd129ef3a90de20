/*
 * Stores the checked option of a survey question in the SurveyChoiceAnswer held in the radio
 * group's tag.
 */
package app.surveys.choice

import android.widget.RadioButton
import android.widget.RadioGroup
import surveyanswers.SurveyChoiceAnswer


object SurveyChoiceListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup, id: Int) {
        val answer = radioGroup.tag as SurveyChoiceAnswer

        val radioButton = radioGroup.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
        // This is null when nothing is checked or the button has no String tag. A null clears the
        // selection, and a key missing from choices leaves it unchanged.
        val newSelectedChoice = radioButton?.tag as? String
        // Select the current choice if the tag is valid
        if (newSelectedChoice == null || answer.choices.containsKey(newSelectedChoice)) {
            answer.selectedChoice = newSelectedChoice
        }
    }
}
