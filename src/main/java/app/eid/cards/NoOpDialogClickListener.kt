/*
 * A shared dialog click listener whose onClick ignores both the dialog and the button.
 */
package app.eid.cards

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
