package viewutils

import android.view.View
import app.util.findDescendantView as findView

/**
 * Finds views below a view by id.
 */
object ViewFinder {
    fun findDescendantView(view: View, id: Int): View? = findView(view, id)
}
