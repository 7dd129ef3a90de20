/*
 * Stands in for the information system's attendance lists of class groups
 * (services/attendance/lists, entries, create_list, create_list_from_timetable, change_list_mode,
 * delete_list, set_entry), from data.attendance: lists by id (date, mode, owner, course unit,
 * group and entries of students with their mode) and next_id; the participants and meetings of a
 * group come from data.class_groups.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode

object AttendanceEndpoints : Endpoints {
    override fun register(server: StandInServer) {
        server.endpoint("services/attendance/lists") { call ->
            val unit = call.requireParam("course_unit_id")
            val number = call.requireParam("group_number")
            val result = server.mapper.createArrayNode()
            lists(call).filter { it.path("course_unit_id").asText() == unit && it.path("group_number").asText() == number }
                .sortedBy { it.path("date").asText() }.forEach { result.add(it) }
            call.select(result, "id|date|mode")
        }

        server.endpoint("services/attendance/entries") { call ->
            val result = server.mapper.createArrayNode()
            list(call).path("entries").forEach { entry ->
                result.add((entry.deepCopy<ObjectNode>()).apply {
                    set<JsonNode>("student", call.data.path("users").path(entry.path("student").path("id").asText()))
                })
            }
            call.select(result, "student|attendance_mode|comment")
        }

        server.endpoint("services/attendance/create_list") { call ->
            newList(call, call.requireParam("date"))
        }

        // Dates the list by the first meeting of the group that has no list yet.
        server.endpoint("services/attendance/create_list_from_timetable") { call ->
            val unit = call.requireParam("course_unit_id")
            val number = call.requireParam("group_number")
            val taken = lists(call).filter { it.path("course_unit_id").asText() == unit && it.path("group_number").asText() == number }
                .map { it.path("date").asText().take(10) }
            participants(call)
            val meeting = call.data.path("class_groups").path("meetings").path(unit).path(number)
                .map { it.path("start_time").asText() }.sorted().firstOrNull { it.take(10) !in taken }
                ?: throw ApiError(400, "refused", "No meeting to date the list by.", "meeting_not_found")
            newList(call, meeting)
        }

        server.endpoint("services/attendance/change_list_mode") { call ->
            (list(call) as ObjectNode).put("mode", call.requireParam("mode"))
            mapOf("status" to "ok")
        }

        server.endpoint("services/attendance/delete_list") { call ->
            val list = list(call)
            if (list.path("entries").any { !it.path("attendance_mode").isNull && !it.path("attendance_mode").isMissingNode }) {
                throw ApiError(400, "refused", "The list has entries.", "has_entries")
            }
            server.obj("attendance").withObjectProperty("lists").remove(list.path("id").asText())
            mapOf("status" to "ok")
        }

        server.endpoint("services/attendance/set_entry") { call ->
            val userId = call.requireParam("user_id")
            val entry = list(call).path("entries").find { it.path("student").path("id").asText() == userId } as? ObjectNode
                ?: throw ApiError(400, "object_not_found", "No entry of $userId.")
            entry.put("attendance_mode", call.requireParam("attendance_mode"))
            mapOf("status" to "ok")
        }
    }

    private fun lists(call: StandInServer.Call): List<JsonNode> = call.data.path("attendance").path("lists").toList()

    private fun list(call: StandInServer.Call): JsonNode {
        val id = call.requireParam("list_id")
        return call.data.path("attendance").path("lists").get(id) ?: throw ApiError(400, "object_not_found", "No list $id.")
    }

    /** The group's participants; a group without any is refused with no_students. */
    private fun participants(call: StandInServer.Call): List<JsonNode> {
        val group = call.data.path("class_groups").path("groups").path(call.requireParam("course_unit_id"))
            .path(call.requireParam("group_number"))
        return group.path("participants").toList().ifEmpty { throw ApiError(400, "refused", "The group has no students.", "no_students") }
    }

    /** A list of the group dated date, in mode, with an unmarked entry per participant. */
    private fun newList(call: StandInServer.Call, date: String): Map<String, String> {
        val students = participants(call)
        val attendance = call.server.obj("attendance")
        val id = attendance.path("next_id").asInt(1).toString()
        attendance.put("next_id", id.toInt() + 1)
        attendance.withObjectProperty("lists").putObject(id).apply {
            put("id", id)
            put("date", date)
            put("mode", call.requireParam("mode"))
            putObject("owner").put("id", call.userId)
            put("course_unit_id", call.requireParam("course_unit_id"))
            put("group_number", call.requireParam("group_number"))
            val entries = putArray("entries")
            students.forEach { entries.addObject().apply { putObject("student").put("id", it.path("id").asText()); putNull("attendance_mode"); putNull("comment") } }
        }
        return mapOf("id" to id)
    }
}
