/*
 * Stands in for the information system's timetables (services/tt/user, services/tt/staff), from
 * data.timetable: by user id, the records of their activities. A record with "weekday" (1 =
 * Monday ... 7 = Sunday) and "start"/"end" ("HH:mm") is a class meeting every week; a record with
 * "start_time"/"end_time" ("yyyy-MM-dd HH:mm:ss") happens once. An answer lists the activities of
 * the days from start, sorted by start time.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDate

object TimetableEndpoints : Endpoints {
    private const val DEFAULT_FIELDS = "start_time|end_time|name"

    override fun register(server: StandInServer) {
        server.endpoint("services/tt/user") { call ->
            call.select(activities(call, call.data.path("timetable").path(call.userId!!)), DEFAULT_FIELDS)
        }
        server.endpoint("services/tt/staff") { call ->
            val userId = call.requireParam("user_id")
            val user = call.data.path("users").get(userId) ?: throw ApiError(400, "object_not_found", "No user $userId.")
            if (user.path("staff_status").asInt() <= 0) throw ApiError(400, "object_invalid", "User $userId is not a staff member.")
            call.select(activities(call, call.data.path("timetable").path(userId)), DEFAULT_FIELDS)
        }
    }

    /** The activities of records on the days days (param, default 7) from start (param, default today). */
    private fun activities(call: StandInServer.Call, records: JsonNode): ArrayNode {
        val start = call.param("start")?.let { LocalDate.parse(it) } ?: LocalDate.now()
        val days = call.param("days")?.toInt() ?: 7
        if (days < 1 || days > 7 * 4) throw ApiError(400, "param_invalid", "days must be between 1 and 28.")
        val result = ArrayList<ObjectNode>()
        for (offset in 0 until days) {
            val day = start.plusDays(offset.toLong())
            for (record in records) {
                if (record.has("weekday")) {
                    if (record.path("weekday").asInt() != day.dayOfWeek.value) continue
                    val activity = (record as ObjectNode).deepCopy()
                    activity.remove(listOf("weekday", "start", "end"))
                    activity.put("start_time", "$day ${record.path("start").textValue()}:00")
                    activity.put("end_time", "$day ${record.path("end").textValue()}:00")
                    result.add(activity)
                } else if (record.path("start_time").asText().startsWith(day.toString())) {
                    result.add(record as ObjectNode)
                }
            }
        }
        return call.server.mapper.createArrayNode().addAll(result.sortedBy { it.path("start_time").asText() })
    }
}
