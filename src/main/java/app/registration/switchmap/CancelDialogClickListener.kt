/*
 * Dismisses the wrapped dialog on any click, whichever view fired it.
 */
package app.registration.switchmap

import android.app.Dialog
import android.view.View

class CancelDialogClickListener(
        private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
