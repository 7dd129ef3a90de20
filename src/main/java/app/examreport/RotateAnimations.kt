/*
 * Attaches a listener to an expand arrow's animation. When the animation ends, the listener turns
 * the view a further half turn, and it still forwards every callback to the caller's own listener.
 * attach does the work, and every other function here only calls it.
 */
package app.examreport

import android.view.View
import android.view.animation.Animation

/**
 * The arrow of an expandable panel: a half-turn animation that leaves [view] turned by 180
 * degrees when it ends, so the arrow points the other way until the next toggle.
 */
object RotateAnimations {
    fun attach(animation: Animation, listener: Animation.AnimationListener?, view: View) {
        // setAnimationListener replaces any earlier listener, so the caller's listener is wrapped
        // here instead of being set alongside.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(a: Animation) {
                listener?.onAnimationStart(a)
            }

            override fun onAnimationEnd(a: Animation) {
                // The modulo keeps the angle below 360, so repeated toggles alternate: 0 becomes
                // 180, and 180 becomes 360 % 360 = 0.
                view.rotation = (view.rotation + 180f) % 360f
                // The rotation is set before the caller is told, so its onAnimationEnd already
                // sees the new angle.
                listener?.onAnimationEnd(a)
            }

            override fun onAnimationRepeat(a: Animation) {
                listener?.onAnimationRepeat(a)
            }
        })
    }

    /**
     * Each of these names only passes its arguments to attach.
     */
    fun attachListener(animation: Animation, listener: Animation.AnimationListener?, view: View) = attach(animation, listener, view)

    fun setUp(animation: Animation, listener: Animation.AnimationListener?, view: View) = attach(animation, listener, view)

    fun setup(animation: Animation, listener: Animation.AnimationListener?, view: View) = attach(animation, listener, view)

    fun prepare(animation: Animation, listener: Animation.AnimationListener?, view: View) = attach(animation, listener, view)

    fun prepareRotation(animation: Animation, listener: Animation.AnimationListener?, view: View) = attach(animation, listener, view)

    fun configure(animation: Animation, listener: Animation.AnimationListener?, view: View) = attach(animation, listener, view)

    fun applyRotation(animation: Animation, listener: Animation.AnimationListener?, view: View) = attach(animation, listener, view)
}
