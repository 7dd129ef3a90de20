/*
 * Card-styled dropdown that lists localized choices as radio buttons inside an inflated layout.
 * The inflated root's click listener is a DropdownToggleListener. After setItems fills the group,
 * a DropdownRadioListener is attached to react to checks. selectedItemId and the selectedItem
 * label hold the current choice, and onItemSelectedListener defaults to doing nothing.
 */
package pl.edu.velvaro.mobilny.base.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import androidx.cardview.widget.CardView
import app.dropdown.DropdownRadioListener
import app.dropdown.DropdownToggleListener
import localization.localized as toLocalizedString
import pl.edu.uj.mobilny.databinding.DropdownViewBinding
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.LangDict

class DropdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs, 0) {
    internal val binding: DropdownViewBinding
    var onItemSelectedListener: (Int) -> Unit = {}
    var selectedItemId: Int = 0

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dropdown_view, this, false)
        addView(view)
        binding = DropdownViewBinding.bind(view)
        // This listener goes on the inflated child, not on this card, so the empty
        // setOnClickListener override does not block it.
        binding.root.setOnClickListener(DropdownToggleListener(this))
    }

    // Clicks are handled by the inner layout only.
    override fun setOnClickListener(l: OnClickListener?) {

    }

    /** Also selects the item at initialItemId. */
    @JvmName("setItems1")
    fun setItems(items: List<LangDict>, initialItemId: Int) {
        val localizedStrings = items.map { it.toLocalizedString() }

        // An empty list hides the view and leaves any earlier buttons in place.
        visibility = when {
            localizedStrings.isEmpty() -> View.GONE
            else -> View.VISIBLE
        }

        if (localizedStrings.isNotEmpty()) {
            binding.radioGroup.removeAllViews()

            localizedStrings.forEachIndexed { i, description ->
                val radioButton = LayoutInflater.from(context)
                        .inflate(R.layout.fragment_survey_radio_button, binding.radioGroup, false) as RadioButton

                radioButton.text = description
                radioButton.id = View.generateViewId()
                // The tag holds the item's index, so a checked button can be traced back to its
                // position.
                radioButton.tag = i

                binding.radioGroup.addView(radioButton)
            }

            // The listener is detached while the initial item is checked, so that check is not
            // reported as a selection. It is reattached afterwards.
            binding.radioGroup.setOnCheckedChangeListener(null)

            // initialItemId must be a valid index. For three items, 1 checks the second button,
            // shows the second string and sets selectedItemId to 1. An index past the end gives a
            // null child here.
            val view = binding.radioGroup.getChildAt(initialItemId)

            binding.radioGroup.check(view.id)
            binding.selectedItem.text = localizedStrings[initialItemId]
            selectedItemId = initialItemId

            binding.radioGroup.setOnCheckedChangeListener(DropdownRadioListener(this, localizedStrings))
        }
    }
}
