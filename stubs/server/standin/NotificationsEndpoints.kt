/*
 * Stands in for what the push notifications fetch: the user's grade in one exam report session
 * (services/grades/grade), an exam report's course (services/examrep/exam), both from
 * data.grades.exam_reports, and the user's points or grade on a course test node
 * (services/crstests/user_point, services/crstests/user_grade), from data.crstests.nodes.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.NullNode

/**
 * Registers four signed-in endpoints. Each looks up an exam report by id, or a course test node by
 * node_id, in the shared data and throws ApiError 400 object_not_found when it is missing. When
 * the session has no grade for the user, services/grades/grade answers JSON null instead of an
 * error.
 */
object NotificationsEndpoints : Endpoints {

    override fun register(server: StandInServer) {
        server.endpoint("services/grades/grade") { call ->
            val report = report(call, call.requireParam("exam_id"))
            val number = call.requireParam("exam_session_number")
            val session = report.path("sessions").find { it.path("number").asText() == number }
                ?: throw ApiError(400, "object_not_found", "No session $number.")
            val grade = session.path("grades").get(call.userId!!)?.deepCopy<com.fasterxml.jackson.databind.node.ObjectNode>()
                ?: return@endpoint NullNode.instance
            grade.set<JsonNode>("exam_report", report)
            call.select(grade, "value_symbol|passes")
        }

        server.endpoint("services/examrep/exam") { call ->
            call.select(report(call, call.requireParam("id")), "id|course_edition")
        }

        server.endpoint("services/crstests/user_point") { call ->
            call.select(node(call).path("points").get(call.userId!!) ?: notFound(call), "points")
        }

        server.endpoint("services/crstests/user_grade") { call ->
            val grade = node(call).path("grades").get(call.userId!!) ?: notFound(call)
            val answer = server.mapper.createObjectNode()
            answer.putObject("grade_value").put("symbol", grade.path("grade_value").textValue())
            answer.set<JsonNode>("comment", grade.path("comment"))
            answer.set<JsonNode>("last_changed", grade.path("last_changed"))
            call.select(answer, "grade_value")
        }
    }

    private fun report(call: StandInServer.Call, id: String): JsonNode =
        call.data.path("grades").path("exam_reports").find { it.path("id").asText() == id }
            ?: throw ApiError(400, "object_not_found", "No exam report $id.")

    private fun node(call: StandInServer.Call): JsonNode {
        val id = call.requireParam("node_id")
        return call.data.path("crstests").path("nodes").get(id) ?: throw ApiError(400, "object_not_found", "No node $id.")
    }

    private fun notFound(call: StandInServer.Call): Nothing =
        throw ApiError(400, "object_not_found", "No result of user ${call.userId} on node ${call.param("node_id")}.")
}
