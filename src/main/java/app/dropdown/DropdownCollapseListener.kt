/*
 * Runs when the fade-out of the dropdown's radio group ends. It then shrinks the group's height to
 * zero over 300 ms, and makes the dropdown root clickable again once the shrink finishes.
 */
package app.dropdown

import android.animation.Animator
import android.view.animation.Animation
import app.util2.AnimationListeners.AnimationListenerAdapter
import app.util2.AnimationListeners.AnimatorListenerAdapter
import app.util2.CollapseAnimation
import pl.edu.velvaro.mobilny.base.components.DropdownView

class DropdownCollapseListener(
    private val dropdown: DropdownView
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animator: Animator) {
        val radioGroup = dropdown.binding.radioGroup
        val animationListener = object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                // This re-enables the toggle, which DropdownToggleListener disabled so that taps
                // are ignored during the two-stage close.
                dropdown.binding.root.isClickable = true
            }
        }
        // Shrink from the current height down to zero
        val collapse = CollapseAnimation(radioGroup, radioGroup.measuredHeight, 0)
        collapse.setAnimationListener(animationListener)
        collapse.duration = 300
        radioGroup.startAnimation(collapse)
    }
}
