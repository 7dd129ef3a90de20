/*
 * Acts on a choice held in a shared IntRef when the dialog button is clicked. Index 0 runs
 * onConfirm, index 1 opens an email to the given address, and any other value does nothing.
 */
package app.util2

import android.content.Context
import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class ConfirmChoiceListener(
        private val selection: Ref.IntRef,
        private val onConfirm: () -> Unit,
        private val email: String,
        private val context: Context
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (selection.element) {
            0 -> onConfirm()
            1 -> IntentHelper.sendEmail(email, context)
        }
    }
}
