package app.dialogs

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.util2.AttendanceModeSelector
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Dialogs that show a selector view and wait for its answer.
 */
object LoadingDialogs {
    /**
     * Shows [view] in a dialog until it reports a result; gives that result, or null when the
     * dialog is closed without one.
     */
    suspend fun <T> showAndAwait(view: AttendanceModeSelector<T>, context: Context): T? =
        suspendCancellableCoroutine { continuation ->
            var result: T? = null
            val dialog = AlertDialog.Builder(context)
                .setView(view as View)
                .setOnDismissListener { if (continuation.isActive) continuation.resume(result) }
                .create()
            view.setOnResultListener {
                result = it
                dialog.dismiss()
            }
            continuation.invokeOnCancellation { dialog.dismiss() }
            dialog.show()
        }
}
