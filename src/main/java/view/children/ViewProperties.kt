package view.children

import android.view.View
import androidx.core.view.isVisible

/**
 * A view's visibility as a Boolean (VISIBLE or GONE), for the property references that read and
 * write it.
 */
object ViewProperties {
    fun isVisible(view: View): Boolean = view.isVisible

    fun setVisible(view: View, visible: Boolean) {
        view.isVisible = visible
    }
}
