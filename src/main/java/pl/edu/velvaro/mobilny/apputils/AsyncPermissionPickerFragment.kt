/*
 * Asks a yes-or-no question with the given message and resumes the supplied continuation with true
 * for Yes and false for No.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import pl.edu.uj.mobilny.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AsyncPermissionPickerFragment(
    private val continuation: Continuation<Boolean>? = null,
    private val message: String = ""
) : DialogFragment() {

    // Cancelling counts as a refusal.
    override fun onCancel(dialog: DialogInterface) {
        runCatching { continuation?.resume(false) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(getString(R.string.yes)) { _, _ -> runCatching { continuation?.resume(true) } }
            .setNegativeButton(getString(R.string.no)) { _, _ -> runCatching { continuation?.resume(false) } }
            .create()
    }
}
