package app.utils

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Shows [message] with an OK button; [onClose] runs when OK is pressed.
 */
fun showErrorDialog(context: Context, message: CharSequence, onClose: DialogInterface.OnClickListener) {
    AlertDialog.Builder(context)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, onClose)
        .show()
}
