/*
 * Opens or closes the dropdown on click, using the root's tag as the open flag, where null or
 * false means closed. Before either animation it disables clicks and turns the arrow 180 degrees.
 * Closing then hands off to DropdownCollapseListener and opening to DropdownExpandListener, and
 * each of these restores clickability at the end.
 */
package app.dropdown

import android.view.View
import app.util2.ExpandAnimation
import pl.edu.velvaro.mobilny.base.components.DropdownView

class DropdownToggleListener(
    private val dropdown: DropdownView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val shouldClose = dropdown.binding.root.tag as Boolean?
        dropdown.binding.radioGroup.animate().setListener(null)
        dropdown.binding.root.isClickable = false
        dropdown.binding.arrow.animate().rotationBy(180F).start()

        when (shouldClose == true) {
            true -> dropdown.binding.radioGroup.animate()
                .alpha(0f)
                .setListener(DropdownCollapseListener(dropdown))
                .start()
            false -> {
                val radioGroup = dropdown.binding.radioGroup
                // Measure the full height at the dropdown's width, then grow from 1px to it
                radioGroup.measure(
                    View.MeasureSpec.makeMeasureSpec(dropdown.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED
                )
                val measuredHeight = radioGroup.measuredHeight
                radioGroup.layoutParams.height = 1
                radioGroup.visibility = View.VISIBLE
                val expand = ExpandAnimation(radioGroup, 1, measuredHeight)
                expand.setAnimationListener(DropdownExpandListener(dropdown))
                expand.duration = 300
                radioGroup.startAnimation(expand)
            }
        }

        // Flips the flag: closed or unset becomes true (open), and open becomes false.
        dropdown.binding.root.tag = shouldClose != true
    }
}
