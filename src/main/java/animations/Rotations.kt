package animations

import android.view.View
import android.view.animation.Animation
import app.examreport.RotateAnimations

/**
 * Sets this rotation up to leave view turned when it ends (RotateAnimations.configure).
 */
fun Animation.configure(listener: Animation.AnimationListener?, view: View) = RotateAnimations.configure(this, listener, view)
