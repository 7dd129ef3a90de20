/*
 * Handles the second stage of opening the dropdown. When the height animation ends, the radio
 * group fades in to full opacity, and the root accepts clicks only after that fade ends.
 */
package app.dropdown

import android.animation.Animator
import android.view.animation.Animation
import app.util2.AnimationListeners.AnimationListenerAdapter
import app.util2.AnimationListeners.AnimatorListenerAdapter
import pl.edu.velvaro.mobilny.base.components.DropdownView

class DropdownExpandListener(
    private val dropdown: DropdownView
) : AnimationListenerAdapter() {

    override fun onAnimationEnd(animation: Animation) {
        dropdown.binding.radioGroup.animate()
            .alpha(1f)
            .setListener(
                object : AnimatorListenerAdapter() {
                    // Clickability comes back only here, so the toggle stays locked for the whole
                    // open sequence.
                    override fun onAnimationEnd(animator: Animator) {
                        dropdown.binding.root.isClickable = true
                    }
                }
            ).start()
    }
}
