package app.grades.edit

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import app.examreport.RotateAnimations
import pl.edu.uj.mobilny.R

/**
 * Listener is meant to react on user clicking expand button
 * by displaying or hiding additional information.
 * It rotates the button arrow and updates the button's
 * content description to match the container display.
 */
class ExpandToggleListener(private val container: GradesListInfoView): View.OnClickListener {
    override fun onClick(v: View?) {
        // All three animations share 300 ms so arrow and container finish together.
        val duration = 300

        // GONE is read as collapsed; any other visibility takes the collapse path.
        if (container.extendedContainer.visibility == View.GONE) {
            /**
             * Explanation:
             * layout which is expandable
             * by default is GONE.
             * Its target height is measured at the width of the container,
             * then it is animated up from a height of 1.
             */
            container.extendedContainer.apply {
                // A spec of 0 is UNSPECIFIED with size 0, so the view reports its full content
                // height.
                val heightMeasureSpec = View.MeasureSpec.UNSPECIFIED
                measure(
                    View.MeasureSpec.makeMeasureSpec(container.width, View.MeasureSpec.EXACTLY),
                    heightMeasureSpec)
                val targetHeight = measuredHeight

                // The expand animation grows from 1 to targetHeight, so the height starts at that
                // value.
                layoutParams.height = 1
                val expand = ExpandAnimation.create(
                    this, 0,
                    this, 1, targetHeight
                )

                expand.setAnimationListener(null)
                expand.setDuration(duration.toLong())

                startAnimation(expand)
            }
            container.showMoreButton.contentDescription = container.context.getString(R.string.accessibility_hide)
        } else {
            container.extendedContainer.apply {
                val collapse = CollapseAnimation.create(
                    this,
                    this.measuredHeight,
                    0,
                    null)

                collapse.duration = duration.toLong()
                startAnimation(collapse)
            }
            container.showMoreButton
                .contentDescription = container.context.getString(R.string.accessibility_expand)
        }

        container.showMoreButton.apply {
            // Both directions run the same 0 to 180 degree turn about the icon's centre.
            val animation = RotateAnimation(
                0.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            RotateAnimations.configure(animation, null, this)
            animation.setDuration(duration.toLong())
            startAnimation(animation)
        }
    }
}
