/*
 * Click handler that dismisses the dialog and then finishes the activity.
 */
package app.drawer

import android.app.Dialog
import android.view.View
import pl.edu.velvaro.mobilny.MainActivity

class ExitAppListener(private val activity: MainActivity, private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(p0: View?) {
        // Dismissing first keeps the dialog from outliving the window of the finishing activity.
        dialog.dismiss()
        activity.finish()
    }
}
