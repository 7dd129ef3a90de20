package app.util

import android.view.View

/**
 * The descendant of view with this id, for callers that pass the view as an argument (see
 * View.findDescendantView); null when there is none.
 */
fun findDescendantView(view: View, id: Int): View? = view.findDescendantView<View>(id)
