/*
 * Stands in for the information system's parts the dashboard and the news alone read: the latest
 * grades (services/grades/latest, from data.latest_grades by user id, dated days_ago days before
 * today) and programmes with their faculties (services/progs/programmes, from data.programmes by id).
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.format.DateTimeFormatter

object DashboardEndpoints : Endpoints {
    override fun register(server: StandInServer) {
        // The user's grades of the last days days, newest first.
        server.endpoint("services/grades/latest", scope = "grades") { call ->
            val days = call.param("days")?.toLong() ?: 14
            val grades = call.data.path("latest_grades").path(call.userId!!)
                .filter { it.path("days_ago").asLong(0) <= days }
                .sortedBy { it.path("days_ago").asLong(0) }
                .map { grade ->
                    grade.deepCopy<ObjectNode>().apply {
                        put("date_modified", NewsEndpoints.daysAgo(grade, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                        remove("days_ago")
                    }
                }
            call.select(server.mapper.valueToTree(grades), "value_symbol|date_modified|exam_report")
        }

        // The programmes asked for by id; an unknown id is left out.
        server.endpoint("services/progs/programmes") { call ->
            val programmes = server.mapper.createObjectNode()
            call.list("programme_ids").forEach { id -> call.data.path("programmes").get(id)?.let { programmes.set<JsonNode>(id, it) } }
            call.selectValues(programmes, "id|name|faculty")
        }
    }
}
