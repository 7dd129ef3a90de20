/*
 * Toggles a collapsible description between short and full text with height animations. A click
 * locks the text views and the button, picks expand or collapse from the more button's visibility,
 * and starts the animation. An end listener from this package then sets the final visibilities and
 * restores clickability.
 */
package app.course

import android.view.View
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import pl.edu.velvaro.mobilny.course.CollapsibleDescriptionView

class DescriptionToggleListener(private val view: CollapsibleDescriptionView) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (view.expandEnabled) {
            val viewToCollapse = view.binding.textViewDescription
            val viewToExpand = view.binding.root
            val shortDescription = view.binding.textViewDescriptionShort
            val btnMore = view.binding.btnMoreDescription

            val viewsToToggle = listOf(
                viewToCollapse,
                shortDescription,
                btnMore
            )

            // Clicks stay locked until the animation's end listener re-enables them.
            for (viewToDisable in viewsToToggle) {
                viewToDisable.isClickable = false
            }

            // A visible more button means the description is currently collapsed, so this branch
            // expands it.
            if (btnMore.visibility == View.VISIBLE) {
                // expand

                val initialHeight = shortDescription.measuredHeight

                val onEnd = ExpandAnimationEndListener(view, viewsToToggle)

                with(viewToCollapse) {
                    // Measures the full text at the root's exact width with unbounded height to
                    // get its natural height. For example, a 60 px short text and a 240 px full
                    // text animate from 60 to 240.
                    val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                        viewToExpand.width,
                        View.MeasureSpec.EXACTLY
                    )
                    val heightMeasureSpec = View.MeasureSpec.UNSPECIFIED

                    measure(widthMeasureSpec, heightMeasureSpec)

                    val targetHeight = measuredHeight
                    // Starts the full text at the short text's height so the swap does not jump.
                    layoutParams.height = initialHeight
                    visibility = View.VISIBLE

                    startAnimation(ExpandAnimation(this, initialHeight, targetHeight).apply {
                        setAnimationListener(onEnd)
                        duration = 300
                    })
                }

                // INVISIBLE rather than GONE, so the short text keeps its place in the layout
                // while the full text grows.
                shortDescription.visibility = View.INVISIBLE
            } else {
                // collapse

                val finalHeight = shortDescription.measuredHeight

                val onEnd = CollapseAnimationEndListener(view, viewsToToggle)

                with(viewToCollapse) {
                    // Collapses from the full text's current measured height down to the short
                    // text's height.
                    val initialHeight = measuredHeight
                    startAnimation(CollapseAnimation(this, initialHeight, finalHeight).apply {
                        setAnimationListener(onEnd)
                        duration = 300
                    })
                }
            }
        }
    }
}
