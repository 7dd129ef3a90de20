/*
 * Holds the calendar screen's data in one Serializable object: faculties, entry lists keyed by
 * string, registration, exam and event entries, and the months already loaded. Its timestamp
 * defaults to Clock.now() at construction.
 */
package calendar

import models.TimestampedModel
import time.Clock
import java.io.Serializable
import java.util.Calendar
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.fac.Unit

data class CalendarModel(
      var userFaculties: List<Unit> = emptyList(),
      var facultyEntries: Map<String, List<CalendarEntry>> = emptyMap(),
      var registrationEntries: List<CalendarEntry> = emptyList(),
      var examEntries: List<CalendarEntry> = emptyList(),
      var eventsEntries: List<CalendarEntry> = emptyList(),
      var loadedMonths: List<Calendar> = emptyList(),
      override var lastUpdateTimestampMs: Long = Clock.now()
) : Serializable, TimestampedModel {
    val faculties: List<Unit> get() = userFaculties
}
