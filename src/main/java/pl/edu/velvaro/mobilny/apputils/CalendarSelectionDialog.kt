/*
 * Lists calendars by title under a fixed heading and resumes the continuation with the id of the
 * tapped row.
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

class CalendarSelectionDialog(
    private val continuation: Continuation<String?>? = null,
    private val titles: Array<String> = arrayOf(),
    private val ids: Array<String> = arrayOf()
) : DialogFragment() {

    // Cancelling resumes with no selection.
    override fun onCancel(dialog: DialogInterface) {
        runCatching { continuation?.resume(null) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setTitle(getString(R.string.fragment_group_meetings_select_calendar))
            .setItems(titles) { _, which -> runCatching { continuation?.resume(ids[which]) } }
            .create()
    }
}
