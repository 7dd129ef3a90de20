/*
 * Builds and shows a details dialog for an entry with custom event data. A CalendarEventDialog
 * view gets a time range, title, description, an add-to-calendar action and a location section. It
 * is then shown in an AlertDialog that closes on a touch outside it.
 */
package calendar

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.calendar.AddCalendarEventListener
import app.calendar.CalendarEventDialog
import app.calendar.OpenMapListener
import app.calendar.SearchAddressListener
import strings.StringUtils
import app.util2.DateUtils
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import java.util.Calendar

class EventDetailsClickListener(
    private val adapter: CalendarEntryAdapter,
    private val entry: CalendarEntry
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The adapter attaches this listener only when customEventData is non-null, and this
        // assertion depends on that.
        val eventData = entry.customEventData!!
        val context = adapter.context
        val alertDialogView = CalendarEventDialog(context)
        val address = eventData.location
        // Null parts are dropped but blank ones are kept. City and address give "city, address",
        // one of them gives just that one, and neither gives an empty string.
        val formattedLocation = listOfNotNull(
            address?.city, address?.address
        ).joinToString(", ")

        // The details are filled in only when both dates can be parsed; the dialog is shown either way.
        run {
            val startTime = eventData.start
                ?.let { DateUtils.parseDate(it, CalendarRange.dateFormats) } ?: return@run
            val endTime   = eventData.end
                ?.let { DateUtils.parseDate(it, CalendarRange.dateFormats) } ?: return@run

            // Day of year together with year picks the pattern. A span from 10:00 to 12:00 on one
            // day shows "10:00 - 12:00"; a span past midnight shows day and month at both ends.
            val sameDay = startTime.get(Calendar.DAY_OF_YEAR) == endTime.get(Calendar.DAY_OF_YEAR) &&
                    startTime.get(Calendar.YEAR)       == endTime.get(Calendar.YEAR)

            val datePattern = if (sameDay) "HH:mm" else "dd.MM HH:mm"

            alertDialogView.date.text = listOf(
                CalendarFormatter.formatCalendar(startTime, "startTime.time", datePattern),
                CalendarFormatter.formatCalendar(endTime,   "endTime.time",   datePattern)
            ).joinToString(" - ")

            alertDialogView.title.text       = StringUtils.orEmpty(eventData.title)
            alertDialogView.description.text = StringUtils.orEmpty(eventData.content)

            alertDialogView.calendarButton.setOnClickListener(
                AddCalendarEventListener(alertDialogView, eventData, formattedLocation, startTime, endTime)
            )

            // && binds tighter than ||, so the section hides when there is no address or when both
            // fields are null or blank.
            if (address == null
                || (address.address == null || address.address!!.isBlank())
                && (address.city    == null || address.city!!.isBlank())
            ) {
                alertDialogView.placeContainer.visibility = View.GONE
            } else {
                alertDialogView.city.setText(address.city)
                // Visibility checks only for null, so a blank field still shows when the other
                // field is non-blank.
                alertDialogView.city.visibility = if (address.city == null) View.GONE else View.VISIBLE
                alertDialogView.address.setText(address.address)
                alertDialogView.address.visibility = if (address.address == null) View.GONE else View.VISIBLE

                val lat  = address.geoLat
                val long = address.geoLong
                // With both coordinates the button opens a map for the event; otherwise it
                // searches for the formatted location text.
                if (lat != null && long != null) {
                    alertDialogView.locationButton.setOnClickListener(
                        OpenMapListener(alertDialogView, eventData, formattedLocation)
                    )
                } else {
                    alertDialogView.locationButton.setOnClickListener(
                        SearchAddressListener(alertDialogView, formattedLocation)
                    )
                }
            }
        }

        val builder = AlertDialog.Builder(context)
            .setView(alertDialogView)
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
    }
}
