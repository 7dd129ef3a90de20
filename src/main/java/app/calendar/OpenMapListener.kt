/*
 * Opens a map at the event's coordinates, labelled with the given address, when clicked.
 */
package app.calendar

import android.view.View
import app.util2.IntentHelper
import pl.edu.velvaro.mobilny.entities.events2.EventData

class OpenMapListener(private val eventDialog: CalendarEventDialog, private val event: EventData, private val address: String) : View.OnClickListener {

    override fun onClick(p0: View?) {
        // If the location, latitude or longitude is null, the click returns without doing
        // anything.
        IntentHelper.openMapLocation(event.location?.geoLat?.toFloat() ?: return,
            event.location?.geoLong?.toFloat() ?: return,
            address, eventDialog.context
        )
    }
}
