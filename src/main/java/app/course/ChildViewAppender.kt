/*
 * For each item, builds a view with the supplier and adds it as the last child of the target
 * layout.
 */
package app.course

import android.view.View
import android.widget.LinearLayout

class ChildViewAppender(
    private val supplier: (Any?) -> View,
    private val target: LinearLayout,
) : (Any?) -> Unit {

    override fun invoke(item: Any?) {
        val view = supplier(item)
        target.addView(view)
    }
}
