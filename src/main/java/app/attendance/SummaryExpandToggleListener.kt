/*
 * Toggles a summary card's details group between shown and hidden with 300 ms height animations.
 * It picks the direction from the group's current visibility. Expanding measures the group at the
 * card's width to find its full height, starts it at 1 pixel and grows it to that height.
 * Collapsing animates it from its measured height toward 0. Every click also spins the expand
 * button 180 degrees and swaps its accessibility text.
 */
package app.attendance

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.examreport.RotateAnimations
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import pl.edu.uj.mobilny.R

class SummaryExpandToggleListener(private val summaryView: AttendanceSummaryItemView) : View.OnClickListener {
  override fun onClick(v: View?) {
    summaryView.binding.apply {
      val grp = this.groupDetails
      val isExpanded = grp.visibility == View.VISIBLE

      if (isExpanded) {
        btnExpand.contentDescription = summaryView.context.getString(R.string.accessibility_expand)

        CollapseAnimation(grp, grp.measuredHeight, 0).apply {
          setAnimationListener(null)
          duration = 300
        }.let { grp.startAnimation(it) }
      }
      else {
        btnExpand.contentDescription = summaryView.context.getString(R.string.accessibility_hide)

        // The exact card width with unbounded height gives the height the content needs, which
        // becomes the expand target.
        grp.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        val targetHeight = grp.measuredHeight
        // Set before the group becomes visible, so it first appears at the animation's 1-pixel
        // start height rather than at full size.
        grp.layoutParams.height = 1
        grp.visibility = View.VISIBLE

        ExpandAnimation(grp, 1, targetHeight).apply {
          setAnimationListener(null)
          duration = 300
        }.let { grp.startAnimation(it) }
      }

      // The rotation always runs from 0 to 180 degrees, whichever direction was chosen.
      RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        RotateAnimations.setUp(this, null, btnExpand)
        duration = 300
      }.let { btnExpand.startAnimation(it) }
    }
  }
}
