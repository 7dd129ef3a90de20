/*
 * Ends a collapse by showing the more button and the short text and removing the full text from
 * the layout. It then makes the views locked during the animation clickable again, so the next
 * toggle can start.
 */
package app.course

import android.view.View
import android.view.animation.Animation
import app.util2.AnimationListeners
import pl.edu.velvaro.mobilny.course.CollapsibleDescriptionView

class CollapseAnimationEndListener(
    private val view: CollapsibleDescriptionView,
    private val viewsToEnable: List<View>
) : AnimationListeners.AnimationListenerAdapter() {

    override fun onAnimationEnd(animation: Animation) {
        view.binding.btnMoreDescription.visibility = View.VISIBLE
        view.binding.textViewDescription.visibility = View.GONE
        view.binding.textViewDescriptionShort.visibility = View.VISIBLE
        for (viewToEnable in viewsToEnable) {
            viewToEnable.isClickable = true
        }
    }
}
