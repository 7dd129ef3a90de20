package pl.edu.velvaro.mobilny.usosapi

import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.events2.EventData
import pl.edu.velvaro.mobilny.entities.exams.ExamRegistration
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.TokenRegistrationRound

private const val calendarFields = "id|name|description|type|start_date|end_date|is_day_off"
private const val roundFields = "id|name|registration[id|description]|start_date|end_date"

/** The params of one date range ("yyyy-MM-dd" to "yyyy-MM-dd"), with the unit's id when given. */
private fun rangeParams(range: Pair<String, String>, unitId: String?, fields: String): Map<String, String> =
    listOfNotNull(
        unitId?.let { "faculty_id" to it },
        "start_date" to range.first,
        "end_date" to range.second,
        "fields" to fields
    ).toMap()

/** A faculty's calendar entries (terms, breaks, days off ...) that overlap the date ranges. */
suspend fun getCalendarEntries(unitId: String, ranges: List<Pair<String, String>>): List<CalendarEntry> = coroutineScope {
    ranges.map { CalendarEntriesCoroutine(rangeParams(it, unitId, calendarFields))(this) }.awaitAll().flatten().distinct()
}

/** The registration rounds of a faculty (none: the user's own) that overlap the date ranges. */
suspend fun getRegistrationRounds(unitId: String?, ranges: List<Pair<String, String>>): List<RegistrationRound> = coroutineScope {
    ranges.map { RegistrationRoundsCoroutine(rangeParams(it, unitId, roundFields))(this) }.awaitAll().flatten().distinct()
}

/** The token registration rounds of a faculty (none: the user's own) that overlap the date ranges. */
suspend fun getTokenRegistrationRounds(unitId: String?, ranges: List<Pair<String, String>>): List<TokenRegistrationRound> =
    coroutineScope {
        ranges.map { TokenRegistrationRoundsCoroutine(rangeParams(it, unitId, roundFields))(this) }.awaitAll().flatten().distinct()
    }

/** The user's exam registrations open during the date ranges. */
suspend fun getExamsRegistrations(ranges: List<Pair<String, String>>): List<ExamRegistration> = coroutineScope {
    ranges.map {
        ExamsRegistrationsCoroutine(rangeParams(it, null, "id|name|course[id|name]|registration_start|registration_end"))(this)
    }.awaitAll().flatten().distinct()
}

/** The user's own events (start and end "yyyy-MM-dd") that overlap the range. */
suspend fun searchStatements(startDate: String, endDate: String): List<EventData> =
    apiGet(
        "services/events/search",
        mapOf("start_date" to startDate, "end_date" to endDate, "fields" to "id|title|content|start|end|is_calendar|location")
    )
