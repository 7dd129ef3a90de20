/*
 * Animates a view's height by rewriting its layout params on every frame and hides the view when
 * the animation completes. The companion builds one with or without a listener.
 */
package app.util2

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Shrinks [view] from [startHeight] to [endHeight] px; at the end the view is GONE.
 */
class CollapseAnimation(
    private val view: View,
    private val startHeight: Int,
    private val endHeight: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // At the end the view is also hidden, so it takes no space even when endHeight is above
        // zero.
        if (interpolatedTime >= 1f) {
            view.visibility = View.GONE
            view.layoutParams.height = endHeight
        } else {
            // Linear and truncated: from 200 to 0 at 0.25 this gives 200 + (-200 × 0.25) = 150.
            view.layoutParams.height = startHeight + ((endHeight - startHeight) * interpolatedTime).toInt()
        }
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean = true

    companion object {
        fun create(view: View, startHeight: Int, endHeight: Int, listener: AnimationListener?) =
            CollapseAnimation(view, startHeight, endHeight).apply { setAnimationListener(listener) }

        fun createAnimation(view: View, startHeight: Int, endHeight: Int) =
            CollapseAnimation(view, startHeight, endHeight)
    }
}
