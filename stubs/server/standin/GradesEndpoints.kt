/*
 * Stands in for the information system's courses of a student (services/courses/user), exam
 * reports with the student's grades (services/examrep/user), grade distributions
 * (services/examrep/grades_distribution) and grade types (services/grades/grade_type), from
 * data.grades and data.crstests.grade_types.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode

object GradesEndpoints : Endpoints {

    override fun register(server: StandInServer) {
        server.endpoint("services/courses/user") { call ->
            val grades = call.data.path("grades")
            val editions = grades.path("courses").path(call.userId!!)
            val byTerm = server.mapper.createObjectNode()
            editions.forEach { byTerm.withArrayProperty(it.path("term_id").asText()).add(it) }
            val terms = server.mapper.createArrayNode()
            byTerm.fieldNames().forEach { id -> grades.path("terms").get(id)?.let { terms.add(it) } }
            val answer = server.mapper.createObjectNode()
            answer.set<JsonNode>("terms", terms)
            answer.set<JsonNode>("course_editions", byTerm)
            call.select(answer, "terms|course_editions")
        }

        // The user's reports: those with a grade of the user in any session, or of the user's
        // course units; each session carries the user's grade (null when none).
        server.endpoint("services/examrep/user") { call ->
            val userId = call.userId!!
            val units = call.data.path("grades").path("courses").path(userId)
                .flatMap { it.path("user_groups") }.map { it.path("course_unit_id").asText() }
            val result = server.mapper.createArrayNode()
            call.data.path("grades").path("exam_reports").forEach { report ->
                val sessions = report.path("sessions")
                val mine = sessions.any { it.path("grades").has(userId) } ||
                    report.path("course_unit").path("id").asText() in units
                if (!mine) return@forEach
                val copy = report.deepCopy<ObjectNode>()
                copy.withArrayProperty("sessions").forEach { session ->
                    session as ObjectNode
                    session.set<JsonNode>("grade", session.path("grades").get(userId))
                    session.remove("grades")
                }
                result.add(copy)
            }
            call.select(result, "id|type_description|course_edition|course_unit|sessions")
        }

        // The percentage of each grade symbol among all grades given in the report's sessions.
        server.endpoint("services/examrep/grades_distribution") { call ->
            val id = call.requireParam("id")
            val report = call.data.path("grades").path("exam_reports").find { it.path("id").asText() == id }
                ?: throw ApiError(400, "object_not_found", "No exam report $id.")
            val symbols = report.path("sessions").flatMap { session ->
                session.path("grades").mapNotNull { it.path("value_symbol").textValue() }
            }
            symbols.groupingBy { it }.eachCount().toSortedMap().map { (symbol, count) ->
                mapOf("grade_symbol" to symbol, "percentage" to Math.round(count * 100.0 / symbols.size).toInt())
            }
        }

        server.endpoint("services/grades/grade_type") { call ->
            val id = call.requireParam("id")
            val type = call.data.path("crstests").path("grade_types").get(id)
                ?: throw ApiError(400, "object_not_found", "No grade type $id.")
            call.select(type, "id|name|values")
        }
    }
}
