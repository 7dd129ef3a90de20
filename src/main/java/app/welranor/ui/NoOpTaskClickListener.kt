/*
 * Click listener that ignores every click it receives.
 */
package app.welranor.ui

import android.view.View

object NoOpTaskClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        // do nothing
    }
}
