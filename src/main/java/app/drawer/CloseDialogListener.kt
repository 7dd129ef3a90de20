/*
 * Click handler that dismisses the dialog it was built with.
 */
package app.drawer

import android.app.Dialog
import android.view.View

class CloseDialogListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(p0: View?) {
        dialog.dismiss()
    }
}
