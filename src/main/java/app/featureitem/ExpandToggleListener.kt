/*
 * Toggles a feature item's details group by animating its height over 300 ms, and turns the
 * show-more arrow half a turn on every click. To open, it measures the group at the item's exact
 * width to get a target height. It then shrinks the group to 1 px and animates from there. To
 * close, it animates from the group's last measured height down to 0.
 */
package app.featureitem

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import app.examreport.RotateAnimations

// Expands the hidden group or collapses the visible one, then rotates the arrow button
class ExpandToggleListener(
        private val featureItem: FeatureItemView
) : View.OnClickListener {
    override fun onClick(view: View) {
        val binding = featureItem.binding
        val group = binding.group
        if (group.visibility != View.VISIBLE) {
            val width = featureItem.width
            // Exact item width with an unspecified height gives the full height the group needs
            // for its content, which becomes the expansion target.
            group.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED
            )
            val finalHeight = group.measuredHeight
            // The group starts from 1 px, so it stays nearly closed until the animation grows it.
            group.layoutParams.height = 1
            val animation = ExpandAnimation.create(group,
                    0, group, 1, finalHeight
            )
            animation.setAnimationListener(null)
            animation.duration = 300
            group.startAnimation(animation)
        } else {
            // measuredHeight comes from the last measure or layout pass, which sets the starting
            // height of the collapse.
            val initialHeight = group.measuredHeight
            val animation = CollapseAnimation.create(
                    group, initialHeight, 0, null)
            animation.duration = 300
            group.startAnimation(animation)
        }

        val showMoreButton = binding.btnShowMoreInfo
        // The arrow always rotates 0 to 180 degrees about its own center, whether the group opens
        // or closes.
        val animation = RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        RotateAnimations.setup(animation, null, showMoreButton)
        animation.duration = 300
        showMoreButton.startAnimation(animation)
    }
}
