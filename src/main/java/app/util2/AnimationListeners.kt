package app.util2

import android.view.animation.Animation

/**
 * Listener bases with empty callbacks, so a subclass overrides only the ones it needs.
 */
object AnimationListeners {
    open class AnimationListenerAdapter : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
    }

    open class AnimatorListenerAdapter : android.animation.AnimatorListenerAdapter()
}
