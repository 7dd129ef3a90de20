/*
 * Handles a choice in the dropdown's radio group. It closes the list by clicking the root, reads
 * the item index from the checked button's tag, and reports the index only when it is in range and
 * differs from the current selection.
 */
package app.dropdown

import android.widget.RadioButton
import android.widget.RadioGroup
import pl.edu.velvaro.mobilny.base.components.DropdownView

class DropdownRadioListener(
    private val dropdown: DropdownView,
    private val items: List<*>
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(radioGroup: RadioGroup?, checkedRadioButtonId: Int) {
        dropdown.binding.root.performClick()

        val checkedButton = dropdown.binding.radioGroup.findViewById<RadioButton>(
            checkedRadioButtonId
        )
        (checkedButton.tag as? Int)?.let { itemIndex ->
            if (
                itemIndex in 0 until items.size
                && dropdown.selectedItemId != itemIndex
            ) {

                dropdown.selectedItemId = itemIndex
                dropdown.onItemSelectedListener.invoke(dropdown.selectedItemId)
            }
        }
    }
}
