/*
 * Click handler that passes the address string and the dialog's context to
 * IntentHelper.openMapAddress.
 */
package app.calendar

import android.view.View
import app.util2.IntentHelper

class SearchAddressListener(private val eventDialog: CalendarEventDialog, private val address: String) : View.OnClickListener {

    override fun onClick(p0: View?) {
        IntentHelper.openMapAddress(address, eventDialog.context)
    }
}
