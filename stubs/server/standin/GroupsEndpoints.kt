/*
 * Stands in for the information system's class groups (services/groups/group, services/groups/user,
 * services/groups/is_lecturer) and their meetings (services/tt/classgroup_dates), from
 * data.class_groups: groups by course unit id and group number (lecturers and participants as
 * [{"id": ...}]) and meetings by course unit id and group number; the terms come from data.terms.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode

object GroupsEndpoints : Endpoints {
    private const val GROUP_FIELDS = "course_unit_id|group_number|course_name|class_type|term_id"

    override fun register(server: StandInServer) {
        server.endpoint("services/groups/group") { call ->
            call.select(group(call), GROUP_FIELDS)
        }

        // The user's groups, taught or attended, by term id, with those terms.
        server.endpoint("services/groups/user") { call ->
            val byTerm = server.mapper.createObjectNode()
            userGroups(call).forEach { byTerm.withArrayProperty(it.path("term_id").asText()).add(call.select(it, GROUP_FIELDS)) }
            val terms = server.mapper.createArrayNode()
            byTerm.fieldNames().forEach { id -> call.data.path("terms").get(id)?.let { terms.add(it) } }
            mapOf("groups" to byTerm, "terms" to terms)
        }

        server.endpoint("services/groups/is_lecturer") { call ->
            member(group(call), "lecturers", call)
        }

        server.endpoint("services/tt/classgroup_dates") { call ->
            val meetings = call.data.path("class_groups").path("meetings")
                .path(call.requireParam("unit_id")).path(call.requireParam("group_number"))
            call.select(meetings, "start_time|end_time")
        }
    }

    /** The groups the user teaches or attends. */
    fun userGroups(call: StandInServer.Call): List<JsonNode> =
        call.data.path("class_groups").path("groups").flatMap { unit -> unit.toList() }
            .filter { member(it, "lecturers", call) || member(it, "participants", call) }

    private fun group(call: StandInServer.Call): JsonNode {
        val unit = call.requireParam("course_unit_id")
        val number = call.requireParam("group_number")
        return call.data.path("class_groups").path("groups").path(unit).get(number)
            ?: throw ApiError(400, "object_not_found", "No group $number of course unit $unit.")
    }

    private fun member(group: JsonNode, role: String, call: StandInServer.Call) =
        group.path(role).any { it.path("id").asText() == call.userId }
}
