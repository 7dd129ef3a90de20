package viewutils

import android.view.View

/**
 * Finds views below a view by id.
 */
object ViewFinder {
    fun findDescendantView(view: View, id: Int): View? = app.util.findDescendantView(view, id)
}
