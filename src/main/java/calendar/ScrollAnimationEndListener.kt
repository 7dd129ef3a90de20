/*
 * When a property animation ends, runs a 300 ms CollapseAnimation on facultiesListScrollView with
 * its current measured height and 0. The given view becomes clickable again once that collapse
 * ends.
 */
package calendar

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import app.util2.AnimationListeners
import app.util2.CollapseAnimation
import pl.edu.velvaro.mobilny.calendar.CalendarFragment

class ScrollAnimationEndListener(
        private val fragment: CalendarFragment,
        private val view: View
) : AnimationListeners.AnimatorListenerAdapter() {

    override fun onAnimationEnd(animator: Animator) {
        val theList = fragment.binding.facultiesListScrollView
        val listener = object : AnimationListeners.AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                view.setClickable(true)
            }
        }
        // measuredHeight is read when the animator finishes, so it reflects the list's size as
        // last measured.
        val anim: CollapseAnimation = CollapseAnimation(theList, theList.measuredHeight, 0)
        anim.setAnimationListener(listener)
        anim.setDuration(300L)
        theList.startAnimation(anim)
    }
}
