/*
 * Shows a 24-hour time picker opened on the current time and resumes continuation with the picked
 * time. The caller must set continuation before any callback fires.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import app.util2.ServiceException
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AsyncTimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    /**
     * Only the first resume takes effect; later ones fail inside runCatching and are dropped.
     */
    lateinit var continuation: Continuation<Pair<Int, Int>>

    // Cancelling fails the waiting caller; errors from resuming are ignored.
    override fun onCancel(dialog: DialogInterface) {
        runCatching { continuation.resumeWithException(ServiceException()) }
    }

    override fun onTimeSet(view: TimePicker?, hours: Int, minutes: Int) {
        // Hours come from the 24-hour dial as 0 to 23, so 9:05 PM arrives as Pair(21, 5), with no
        // date or time zone attached.
        runCatching { continuation.resume(Pair(hours, minutes)) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = Calendar.getInstance()
        return TimePickerDialog(requireActivity(), this,
            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true)
    }
}
