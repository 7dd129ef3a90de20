/*
 * Stands in for the information system's grade protocols as a lecturer sees them
 * (services/examrep/grader_exams, grader_exam, grade_type, session_grades, student_grades,
 * update_student_grade) and the class types index (services/courses/classtypes_index), from
 * data.protocols: exam_reports by id, each with grader_ids, grade_values and sessions whose
 * "students" hold each student's grade by user id; classtypes by id.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Answers the lecturer's grade-protocol calls from the in-memory data.protocols tree, and
 * update_student_grade writes the new grade straight into that tree, so the change lasts only
 * until the server's data is reset and read again from stubs/data.json, unlike a grade saved in
 * the information system.
 */
object ProtocolsEndpoints : Endpoints {
    private const val REPORT_FIELDS = "id|description|sessions"

    override fun register(server: StandInServer) {
        server.endpoint("services/examrep/grader_exams") { call ->
            val openOnly = call.param("open_only") == "true"
            val result = server.mapper.createArrayNode()
            reports(call).filter { graderOf(it, call) }
                .filter { !openOnly || it.path("sessions").any { s -> s.path("is_open").asBoolean() } }
                .forEach { result.add(publicReport(it)) }
            call.select(result, REPORT_FIELDS)
        }

        server.endpoint("services/courses/classtypes_index", Auth.CONSUMER) { call ->
            call.data.path("protocols").path("classtypes")
        }

        server.endpoint("services/examrep/grader_exam") { call ->
            call.select(publicReport(gradedReport(call)), REPORT_FIELDS)
        }

        server.endpoint("services/examrep/grade_type") { call ->
            mapOf("values" to gradedReport(call).path("grade_values"))
        }

        server.endpoint("services/examrep/session_grades") { call ->
            val report = gradedReport(call)
            val session = session(report, call.requireParam("exam_session_number"))
            val result = server.mapper.createArrayNode()
            session.path("students").fields().forEach { (userId, grade) -> result.add(studentGrade(call, session, userId, grade)) }
            result
        }

        server.endpoint("services/examrep/student_grades") { call ->
            val report = gradedReport(call)
            val userId = call.requireParam("user_id")
            val result = server.mapper.createArrayNode()
            report.path("sessions").forEach { session ->
                session.path("students").get(userId)?.let { result.add(studentGrade(call, session, userId, it)) }
            }
            result
        }

        // Sets the grade and both comments; refusals carry the reason the app shows.
        server.endpoint("services/examrep/update_student_grade", scope = "grades_write") { call ->
            val report = reports(call).find { it.path("id").asText() == call.requireParam("exam_id") }
                ?: throw refusal("grade_forbidden", "No such exam report.")
            if (!graderOf(report, call)) throw refusal("grade_write_forbidden", "You do not grade this report.")
            if (report.path("status").asText("open") != "open") throw refusal("invalid_exam_status", "The report is closed.")
            val session = session(report, call.requireParam("exam_session_number"))
            if (!session.path("is_open").asBoolean()) throw refusal("exam_session_expired", "The session is closed.")
            val grade = session.path("students").get(call.requireParam("user_id")) as? ObjectNode
                ?: throw refusal("grade_forbidden", "The student is not in this session.")
            if (!grade.path("is_editable").asBoolean(true)) throw refusal("grade_not_editable", "The grade cannot be changed.")
            val symbol = call.param("value_symbol").orEmpty()
            val value = report.path("grade_values").find { it.path("symbol").asText() == symbol }
            if (symbol.isNotEmpty() && value == null) throw refusal("invalid_value", "No grade value $symbol.")
            grade.set<JsonNode>("value", value)
            grade.put("public_comment", call.param("public_comment").orEmpty())
            grade.put("private_comment", call.param("private_comment").orEmpty())
            grade.put("date_modified", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
            grade.set<JsonNode>("modification_author", call.data.path("users").path(call.userId!!))
            mapOf("status" to "ok")
        }
    }

    private fun refusal(reason: String, message: String) = ApiError(400, "refused", message, reason)

    private fun reports(call: StandInServer.Call): List<JsonNode> = call.data.path("protocols").path("exam_reports").toList()

    private fun graderOf(report: JsonNode, call: StandInServer.Call) = report.path("grader_ids").any { it.asText() == call.userId }

    private fun gradedReport(call: StandInServer.Call): JsonNode {
        val id = call.requireParam("exam_id")
        return reports(call).find { it.path("id").asText() == id && graderOf(it, call) }
            ?: throw ApiError(400, "object_not_found", "No exam report $id.")
    }

    private fun session(report: JsonNode, number: String): JsonNode =
        report.path("sessions").find { it.path("number").asText() == number }
            ?: throw ApiError(400, "object_not_found", "No session $number.")

    /** The report without what only the stand-in keeps (graders, values, students' grades). */
    private fun publicReport(report: JsonNode): ObjectNode = (report.deepCopy<ObjectNode>()).apply {
        remove(listOf("grader_ids", "grade_values", "status"))
        withArrayProperty("sessions").forEach { (it as ObjectNode).remove("students") }
    }

    private fun studentGrade(call: StandInServer.Call, session: JsonNode, userId: String, grade: JsonNode): ObjectNode =
        (grade.deepCopy<ObjectNode>()).apply {
            set<JsonNode>("user", Fields.parse("id|first_name|last_name|sex|student_number").apply(call.data.path("users").path(userId)))
            set<JsonNode>("session", (session.deepCopy<ObjectNode>()).apply { remove("students") })
            set<JsonNode>("modification_author", Fields.parse("id|first_name|last_name").apply(grade.path("modification_author")))
        }
}
