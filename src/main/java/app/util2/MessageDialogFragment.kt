package app.util2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.CompletableDeferred

/**
 * The dialog behind FragmentNavigator's suspend questions: a message with yes/no buttons, or a
 * list to pick one from. [result] gets the chosen index, 1 for yes, or null when it is dismissed.
 */
class MessageDialogFragment : DialogFragment() {
    var title: CharSequence? = null
    var message: CharSequence? = null
    var items: Array<String>? = null
    var positiveText: Int = android.R.string.ok
    var negativeText: Int? = android.R.string.cancel
    val result = CompletableDeferred<Int?>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Recreated after the process died: the question is gone with its caller.
        if (savedInstanceState != null && message == null && items == null) {
            dismissAllowingStateLoss()
        }
        val builder = AlertDialog.Builder(requireContext()).setTitle(title)
        val options = items
        if (options != null) {
            builder.setItems(options) { _, which -> result.complete(which) }
        } else {
            builder.setMessage(message)
            builder.setPositiveButton(positiveText) { _, _ -> result.complete(1) }
            negativeText?.let { builder.setNegativeButton(it) { _, _ -> result.complete(0) } }
        }
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        result.complete(null)
    }
}
