package infoviews

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.examreport.RotateAnimations
import app.util2.FragmentNavigator
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.mobywatel.views.ExpandableHtmlInfoView
import pl.edu.velvaro.mobilny.mobywatel.views.SimpleHtmlInfoView

/*
 * The taps of the wallet screens' info views.
 */

/** Copies the info's browser address, for opening it in a browser. */
class ExpandableHtmlCopyListener(
    private val url: String,
    private val view: ExpandableHtmlInfoView,
    private val context: Context
) : View.OnClickListener {
    override fun onClick(v: View?) = FragmentNavigator.copyToClipboard(url, view)
}

/** Copies the info's browser address, for opening it in a browser. */
class SimpleHtmlCopyListener(
    private val url: String,
    private val view: SimpleHtmlInfoView,
    private val context: Context
) : View.OnClickListener {
    override fun onClick(v: View?) = FragmentNavigator.copyToClipboard(url, view)
}

/** Shows or hides the info's text and button, turning the arrow. */
class ExpandableHtmlToggleListener(private val view: ExpandableHtmlInfoView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val expand = view.extendedContainer.visibility != View.VISIBLE
        view.extendedContainer.visibility = if (expand) View.VISIBLE else View.GONE
        view.expandIcon.contentDescription =
            view.context.getString(if (expand) R.string.accessibility_hide else R.string.accessibility_expand)
        val rotation = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotation.duration = 300
        RotateAnimations.prepareRotation(rotation, null, view.expandIcon)
        view.expandIcon.startAnimation(rotation)
    }
}
