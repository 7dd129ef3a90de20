/*
 * After a view animation ends, fades facultiesListScrollView to full opacity with a property
 * animation. Only then is the given view made clickable again, so it stays unclickable through the
 * whole fade.
 */
package calendar

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import app.util2.AnimationListeners
import pl.edu.velvaro.mobilny.calendar.CalendarFragment

class FadeInEndListener(
    private val fragment: CalendarFragment,
    private val view: View
) : AnimationListeners.AnimationListenerAdapter() {

    override fun onAnimationEnd(animation: Animation) {
        fragment.binding.facultiesListScrollView
            .animate()
            .alpha(1f)
            .setListener(object : AnimationListeners.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    view.isClickable = true
                }
            })
            .start()
    }
}
