/*
 * Stands in for the information system's academic calendar and what the calendar screen shows
 * beside it: a faculty's calendar entries (services/calendar/search, data.calendar_entries by
 * faculty id), registration and token registration rounds (services/registrations/search_rounds
 * and search_token_rounds, data.registration_rounds and data.token_registration_rounds: a
 * faculty's, or without faculty_id those whose user_ids hold the user), the user's exam
 * registrations (services/exams/registrations, data.exam_registrations by user id) and the user's
 * own events (services/events/search, data.user_events by user id). Each answer holds the records
 * that overlap the days start_date to end_date ("yyyy-MM-dd").
 */
package standin

import com.fasterxml.jackson.databind.JsonNode

object CalendarEndpoints : Endpoints {

    override fun register(server: StandInServer) {
        server.endpoint("services/calendar/search") { call ->
            val facultyId = call.requireParam("faculty_id")
            call.select(overlapping(call, call.data.path("calendar_entries").path(facultyId), "start_date", "end_date"),
                "id|name|type|start_date|end_date")
        }
        for ((path, key) in listOf("search_rounds" to "registration_rounds", "search_token_rounds" to "token_registration_rounds")) {
            server.endpoint("services/registrations/$path") { call ->
                val facultyId = call.param("faculty_id")
                val rounds = call.data.path(key).filter { round ->
                    if (facultyId != null) round.path("faculty_id").asText() == facultyId
                    else round.path("user_ids").any { it.asText() == call.userId }
                }
                call.select(overlapping(call, rounds, "start_date", "end_date"), "id|name|start_date|end_date")
            }
        }
        server.endpoint("services/exams/registrations") { call ->
            call.select(overlapping(call, call.data.path("exam_registrations").path(call.userId!!), "registration_start", "registration_end"),
                "id|name|registration_start|registration_end")
        }
        server.endpoint("services/events/search") { call ->
            call.select(overlapping(call, call.data.path("user_events").path(call.userId!!), "start", "end"), "id|title|start|end")
        }
    }

    /** The records whose days (startField to endField) meet start_date..end_date. */
    private fun overlapping(call: StandInServer.Call, records: Iterable<JsonNode>, startField: String, endField: String): JsonNode {
        val from = call.requireParam("start_date")
        val to = call.requireParam("end_date")
        val result = call.server.mapper.createArrayNode()
        records.filter { it.path(startField).asText().take(10) <= to && it.path(endField).asText().take(10) >= from }
            .forEach { result.add(it) }
        return result
    }
}
