/*
 * Toggles a group's item list between hidden and shown, animating its height and rotating the
 * expand arrow. Only visibility GONE counts as collapsed; any other state takes the collapse
 * branch. Each branch sets the arrow's content description to the action the next tap will
 * perform. The arrow then gets the same half-turn rotation in either direction.
 */
package app.attendance

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import app.examreport.RotateAnimations
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.attendance.AttendanceModeGroup

class ExpandToggleListener(

    val attendanceModeGroup: AttendanceModeGroup,
    val context: Context

) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (attendanceModeGroup.binding.itemsPresent.visibility == View.GONE) {
            // Measure the list at the parent's width, then grow it from 1px to its full height
            val itemsPresent: View = attendanceModeGroup.binding.itemsPresent
            val parentView: View = attendanceModeGroup.binding.root
            val startHeight = 1
            // The exact width is the parent's current width, so wrapped content gets a true
            // height. If the parent has not been laid out yet, that width is 0.
            itemsPresent.measure(
                View.MeasureSpec.makeMeasureSpec(parentView.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED
            )
            val measuredHeight = itemsPresent.measuredHeight
            // For example, with a measured height of 240px, the list grows from 1px to 240px over
            // 300 ms.
            itemsPresent.layoutParams.height = startHeight
            itemsPresent.visibility = View.VISIBLE
            val animation: Animation = ExpandAnimation(itemsPresent, startHeight, measuredHeight)
            animation.setAnimationListener(null)
            animation.duration = 300
            itemsPresent.startAnimation(animation)
            attendanceModeGroup.binding.expand.contentDescription = context.getString(R.string.accessibility_hide)
        } else {
            // Shrink the list from its current height down to nothing
            val itemsPresent: View = attendanceModeGroup.binding.itemsPresent
            // The start point is the height from the last measure or layout pass.
            val measuredHeight = itemsPresent.measuredHeight
            // Collapsing targets a height of 0, mirroring the expand branch's range.
            val animation: Animation = CollapseAnimation(itemsPresent, measuredHeight, 0)
            animation.setAnimationListener(null)
            animation.duration = 300
            itemsPresent.startAnimation(animation)
            attendanceModeGroup.binding.expand.contentDescription = context.getString(R.string.accessibility_expand)
        }
        val expand: ImageView = attendanceModeGroup.binding.expand
        // The rotation goes from 0 to 180 degrees about the arrow's center, and the same animation
        // is used whether the list is opening or closing.
        val rotation = RotateAnimation(
            0.0f,
            180.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        RotateAnimations.attach(rotation, null, expand)
        rotation.duration = 300
        expand.startAnimation(rotation)
    }
}
