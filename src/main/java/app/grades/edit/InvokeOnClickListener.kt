/*
 * Adapts a no-argument callback to View.OnClickListener, ignoring which view was clicked.
 */
package app.grades.edit

import android.view.View

internal class InvokeOnClickListener(private val callback: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        callback()
    }
}
