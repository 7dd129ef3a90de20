/*
 * Compound view that inflates the event dialog layout into itself and exposes its date, title,
 * description, place and button views as fields. Callers fill in the text and attach listeners,
 * such as the calendar and map handlers, to the buttons.
 */
package app.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.uj.mobilny.R

class CalendarEventDialog (context: Context): LinearLayout(context, null, 0) {

    val date: TextView
    val title: TextView
    val description: TextView
    val calendarButton: ImageButton

    val placeContainer: ViewGroup
    val city: TextView
    val address: TextView
    val locationButton: ImageButton

    init {
        // Passing this as the root attaches the inflated views as children, so every findViewById
        // lookup below must come after this call.
        LayoutInflater.from(context).inflate(R.layout.fragment_calendar_event_dialog, this)
        date = findViewById(R.id.eventDate)
        title = findViewById(R.id.eventTitle)
        description = findViewById(R.id.eventDescription)
        calendarButton = findViewById(R.id.buttonCalendar)

        placeContainer = findViewById(R.id.eventPlaceContainer)
        city = findViewById(R.id.cityLocation)
        address = findViewById(R.id.addressLocation)
        locationButton = findViewById(R.id.buttonLocation)
    }
}
