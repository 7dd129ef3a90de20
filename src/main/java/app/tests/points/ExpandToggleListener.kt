/*
 * Opens or closes a points card's extended-info section when its button is clicked, animating the
 * section's height and turning the button half a turn over 300 ms. Opening measures the section to
 * find its full height and then asks PointsNodeView.updatePointsChart to load or draw the chart.
 * Closing shrinks the section from its last measured height to zero.
 */
package app.tests.points

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import app.examreport.RotateAnimations
import pl.edu.uj.mobilny.R

internal class ExpandToggleListener(private val pointsNode: PointsNodeView) : View.OnClickListener {
    override fun onClick(view: View) {
        var extendedInfoContainerHeight: Int
        val expandDuration = 300

        // Only a GONE container counts as closed, so a VISIBLE or INVISIBLE one takes the collapse
        // path.
        if (pointsNode.extendedInfoContainer.visibility == View.GONE) {
            val pointsNodeCardContainerWidth = pointsNode.pointsCard.width
            // The width is fixed to the card's width so text wraps as it will on screen, and the
            // height is left unbounded so measuredHeight is the full content height.
            pointsNode.extendedInfoContainer.measure(
                View.MeasureSpec.makeMeasureSpec(pointsNodeCardContainerWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED
            )
            extendedInfoContainerHeight = pointsNode.extendedInfoContainer.measuredHeight
            // This matches the animation's start height of 1.
            pointsNode.extendedInfoContainer.layoutParams.height = 1
            val animation = ExpandAnimation.create(
                pointsNode.extendedInfoContainer, 0, pointsNode.extendedInfoContainer,
                1, extendedInfoContainerHeight
            )
            animation.setAnimationListener(null)
            animation.duration = expandDuration.toLong()
            pointsNode.extendedInfoContainer.startAnimation(animation)
            pointsNode.expandButton.contentDescription = pointsNode.context.getString(R.string.accessibility_hide)

            PointsNodeView.updatePointsChart(pointsNode)

        } else {
            // This reuses the last measurement instead of measuring again.
            extendedInfoContainerHeight = pointsNode.extendedInfoContainer.measuredHeight
            val animation = CollapseAnimation.create(pointsNode.extendedInfoContainer, extendedInfoContainerHeight, 0, null)
            animation.duration = expandDuration.toLong()
            pointsNode.extendedInfoContainer.startAnimation(animation)

            pointsNode.expandButton.contentDescription = pointsNode.context.getString(R.string.accessibility_expand)
        }
        // Both directions use the same 0 to 180 degree turn around the button's centre.
        val rotation = RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        RotateAnimations.attachListener(rotation, null, pointsNode.expandButton)
        rotation.duration = expandDuration.toLong()
        pointsNode.expandButton.startAnimation(rotation)
    }
}
