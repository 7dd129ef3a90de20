/*
 * Ignores clicks; bind sets it on the save button of a non-editable grade.
 */
package app.welranor.ui

import android.view.View

object NoOpEmployeeClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        // do nothing
    }
}
