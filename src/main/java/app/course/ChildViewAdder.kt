/*
 * Adapts a view factory into an item callback: each item passed in becomes a view that is appended
 * to the target layout.
 */
package app.course

import android.view.View
import android.widget.LinearLayout

class ChildViewAdder(
        private val operation: (Any?) -> View,
        private val target: LinearLayout) : (Any?) -> Unit {

    override fun invoke(item: Any?) {
        val view = operation(item)
        target.addView(view)
    }

}
