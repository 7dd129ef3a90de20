/*
 * Expands or collapses a points card's details area on a header click, choosing the direction from
 * whether the area is GONE. The expand path measures the container at the card's width to get its
 * target height. Both paths run a 300 ms animation, update showMoreButton's accessibility text and
 * store the result in currentState.expanded.
 */
package app.welranor.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import app.examreport.RotateAnimations
import pl.edu.uj.mobilny.R

class ToggleTaskGradeDetailsListener(private val taskNodeView: EditPointsView) : View.OnClickListener {

    override fun onClick(view: View) {
        taskNodeView.readState
        if (taskNodeView.extendedContainer.visibility == View.GONE) {
            val container = taskNodeView.extendedContainer
            // Measure the full height against the card width, then grow from a 1px height
            container.measure(View.MeasureSpec.makeMeasureSpec(taskNodeView.cardContainer.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            val targetHeight = container.measuredHeight
            container.layoutParams.height = 1
            val animation = ExpandAnimation.create(container, 0, container, 1, targetHeight)
            animation.setAnimationListener(null)
            animation.duration = 300
            container.startAnimation(animation)
            taskNodeView.showMoreButton.contentDescription = taskNodeView.context.getString(R.string.accessibility_hide)
            // Recording the flag keeps the expansion in the state object, not only in the view's
            // visibility.
            taskNodeView.currentState.expanded = true
        } else {
            val container = taskNodeView.extendedContainer
            // Starts from measuredHeight, the height from the last measure pass, and shrinks to
            // zero.
            val animation = CollapseAnimation.create(container, container.measuredHeight, 0, null)
            animation.duration = 300
            container.startAnimation(animation)
            taskNodeView.showMoreButton.contentDescription = taskNodeView.context.getString(R.string.accessibility_expand)
            taskNodeView.currentState.expanded = false
        }

        // The rotation always runs from 0 to 180 degrees, whichever the direction, and lasts as
        // long as the container animation.
        val rotation = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        RotateAnimations.attachListener(rotation, null, taskNodeView.showMoreButton)
        rotation.duration = 300
        taskNodeView.showMoreButton.startAnimation(rotation)
    }
}
