package app.util2

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Grows [view] from [startHeight] to [targetHeight] px, then lets it wrap its content.
 */
class ExpandAnimation(
    private val view: View,
    private val startHeight: Int,
    private val targetHeight: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        view.visibility = View.VISIBLE
        view.layoutParams.height = if (interpolatedTime >= 1f) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            startHeight + ((targetHeight - startHeight) * interpolatedTime).toInt()
        }
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean = true

    companion object {
        /**
         * The expand of [target]; [view] and [flags] are not used.
         */
        fun create(view: View, flags: Int, target: View, startHeight: Int, targetHeight: Int) =
            ExpandAnimation(target, startHeight, targetHeight)

        fun createAnimation(view: View, startHeight: Int, targetHeight: Int) =
            ExpandAnimation(view, startHeight, targetHeight)
    }
}
