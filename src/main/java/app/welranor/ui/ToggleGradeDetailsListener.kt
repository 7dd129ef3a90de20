/*
 * Expands or collapses a grade card's details area on a header click, choosing the direction from
 * the area's current visibility. Both directions animate the container for 300 ms, swap the
 * button's accessibility text, record the new state in currentState.expanded and rotate
 * showMoreButton half a turn.
 */
package app.welranor.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import app.examreport.RotateAnimations
import pl.edu.uj.mobilny.R

class ToggleGradeDetailsListener(private val gradeView: EmployeeGradeView) : View.OnClickListener {

    override fun onClick(view: View) {
        // Copies pending picker and comment edits into currentState before the toggle changes
        // anything.
        gradeView.readStateFromViews()
        if (gradeView.extendedContainer.visibility == View.GONE) {
            val container = gradeView.extendedContainer
            // Measure the full height against the card width, then grow from a 1px height
            container.measure(View.MeasureSpec.makeMeasureSpec(gradeView.cardView.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            val targetHeight = container.measuredHeight
            container.layoutParams.height = 1
            val animation = ExpandAnimation.create(container, 0, container, 1, targetHeight)
            // Clears any listener so nothing runs when the expand ends.
            animation.setAnimationListener(null)
            animation.duration = 300
            container.startAnimation(animation)
            gradeView.showMoreButton.contentDescription = gradeView.context.getString(R.string.accessibility_hide)
            gradeView.currentState.expanded = true
        } else {
            val container = gradeView.extendedContainer
            // Collapses from the container's last measured height down to zero.
            val animation = CollapseAnimation.create(container, container.measuredHeight, 0, null)
            animation.duration = 300
            container.startAnimation(animation)
            gradeView.showMoreButton.contentDescription = gradeView.context.getString(R.string.accessibility_expand)
            gradeView.currentState.expanded = false
        }

        // In both directions the icon turns from 0 to 180 degrees about its center.
        val rotation = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        RotateAnimations.attachListener(rotation, null, gradeView.showMoreButton)
        rotation.duration = 300
        gradeView.showMoreButton.startAnimation(rotation)
    }
}
