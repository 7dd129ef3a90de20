/*
 * Handles the show/hide button of a BaseTestNodeView. nowVisible is the node's visibility taken at
 * bind time and picks the black icon for the opposite state. The button is greyed out before the
 * owner's visibility callback runs.
 */
package app.welranor.ui

import android.graphics.Color
import android.view.View
import pl.edu.uj.mobilny.R

class VisibilityFlipClickListener(
    private val testNodeView: BaseTestNodeView,
    private val nowVisible: Boolean
) : View.OnClickListener {

    override fun onClick(view: View) {
        val buttonItemSrc = if (nowVisible) {
            R.drawable.ic_visibility_off_black_24dp
        } else {
            R.drawable.ic_visibility_black_24dp
        }
        // Disabling stops repeated taps from calling the listener again until bind restores the
        // enabled primary style.
        testNodeView.buttonVisibilityFlip.isEnabled = false
        testNodeView.buttonVisibilityFlip.setBackgroundColor(0xff888888.toInt())
        testNodeView.buttonVisibilityFlip.setTextColor(Color.BLACK)
        testNodeView.buttonVisibilityFlip.setCompoundDrawablesWithIntrinsicBounds(buttonItemSrc, 0, 0, 0)
        testNodeView.onVisibilityChangedListener()
    }

}
