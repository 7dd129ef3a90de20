/*
 * Ends an expand by hiding the more button and re-enabling clicks on the views locked during the
 * animation. The full text stays visible and the short text stays invisible.
 */
package app.course

import android.view.View
import android.view.animation.Animation
import app.util2.AnimationListeners
import pl.edu.velvaro.mobilny.course.CollapsibleDescriptionView

class ExpandAnimationEndListener(
    private val view: CollapsibleDescriptionView,
    private val viewsToEnable: List<View>
) : AnimationListeners.AnimationListenerAdapter() {

    override fun onAnimationEnd(animation: Animation) {
        view.binding.btnMoreDescription.visibility = View.GONE
        for (viewToEnable in viewsToEnable) {
            viewToEnable.isClickable = true
        }
    }
}
