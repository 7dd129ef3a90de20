/*
 * Shows a date picker opened on today's date and passes the chosen date to a suspended coroutine
 * through continuation. The caller must set continuation before the dialog can be cancelled or a
 * date chosen.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import app.util2.ServiceException
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AsyncDatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Only the first resume takes effect: a second resume throws IllegalStateException, and
     * runCatching swallows it.
     */
    lateinit var continuation: Continuation<Calendar>

    // Cancelling fails the waiting caller; errors from resuming are ignored.
    override fun onCancel(dialog: DialogInterface) {
        runCatching { continuation.resumeWithException(ServiceException()) }
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // The Calendar starts from now, so the time of day stays at the current time. The month is
        // zero-based in both DatePicker and Calendar, so it passes straight through.
        val date = Calendar.getInstance()
        date.set(Calendar.YEAR, year)
        date.set(Calendar.MONTH, month)
        date.set(Calendar.DAY_OF_MONTH, day)
        runCatching { continuation.resume(date) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = Calendar.getInstance()
        return DatePickerDialog(requireActivity(), this,
            c.get(Calendar.YEAR), c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH))
    }
}
