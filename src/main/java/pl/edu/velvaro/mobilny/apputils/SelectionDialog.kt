/*
 * Shows a single-choice list of options under title and resumes the continuation with the matching
 * entry of optionsIds, or null when cancelled.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SelectionDialog(
    private val continuation: Continuation<String?>? = null,
    private val title: String = "",
    private val options: Array<String> = arrayOf(),
    private val optionsIds: Array<String> = arrayOf()
) : DialogFragment() {

    // Cancelling resumes with no selection.
    override fun onCancel(dialog: DialogInterface) {
        runCatching { continuation?.resume(null) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(options) { _, which -> runCatching { continuation?.resume(optionsIds[which]) } }
            .create()
    }
}
