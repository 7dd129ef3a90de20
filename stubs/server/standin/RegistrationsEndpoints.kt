/*
 * Stands in for the information system's course registrations (services/registrations/
 * user_registrations, round_courses, user_cart, register_course, unregister_course) and the
 * student's programmes (services/progs/student), from data.registrations: the registrations by
 * user id (each with its faculty and rounds), the courses of each round by round id (each with
 * the users registered for it: their status, choice number and linked programme and stage), the
 * courses' terms by id, and data.student_programmes by user id.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * register_course and unregister_course change only the in-memory data.registrations tree (the
 * user's entry under the course's users and the course's registrations_count), so, unlike
 * registrations made in the information system, they last only until the server's data is reset
 * and read again from stubs/data.json.
 */
object RegistrationsEndpoints : Endpoints {
    private const val COURSE_FIELDS = "course|term_id|status|registration_status|limits|registrations_count|" +
        "is_linkage_required|user_registration_status|user_choice_number|is_registration_valid|active_registration_round_id"

    /** The statuses a user holds a place (or waits for one) with. */
    private val HOLDING = setOf("accepted", "ask", "not_concerning")

    override fun register(server: StandInServer) {
        server.endpoint("services/registrations/user_registrations") { call ->
            call.select(registrations(call), "id|description|status|faculty|rounds")
        }

        server.endpoint("services/registrations/round_courses") { call ->
            val roundId = call.requireParam("round_id")
            round(call, roundId)
            val result = server.mapper.createArrayNode()
            courses(call, roundId).forEach { result.add(forUser(call, it, roundId)) }
            call.select(result, "$COURSE_FIELDS|term")
        }

        // Every course the user holds a place in (or waits for), with its term and round.
        server.endpoint("services/registrations/user_cart") { call ->
            val result = server.mapper.createArrayNode()
            call.data.path("registrations").path("round_courses").fields().forEach { (roundId, courses) ->
                courses.filter { it.path("users").has(call.userId!!) }.forEach { course ->
                    result.add(forUser(call, course, roundId).apply {
                        set<JsonNode>("links", course.path("users").path(call.userId!!).path("links"))
                    })
                }
            }
            call.select(result, "$COURSE_FIELDS|term|links")
        }

        server.endpoint("services/registrations/register_course", scope = "studies") { call ->
            val roundId = call.requireParam("round_id")
            val round = round(call, roundId)
            val course = course(call, roundId)
            if (round.path("status").asText() != "active") {
                throw ApiError(400, "refused", "The round is not open.", "round_not_active")
            }
            if (course.path("status").asText() !in setOf("register_only", "register_and_unregister")) {
                throw ApiError(400, "refused", "Registration for this course is closed.", "registration_closed")
            }
            val users = course.withObjectProperty("users")
            if (users.has(call.userId!!)) throw ApiError(400, "refused", "Already registered.", "already_registered")
            val held = holding(call, roundId)
            val limit = round.path("selection_limit").asText().toIntOrNull()
            if (limit != null && held >= limit) {
                throw ApiError(400, "refused", "The round's selection limit is reached.", "limit_reached",
                    "You have reached the limit of courses in this round." to "Osiągnięto limit przedmiotów w tej turze.")
            }
            val entry = server.mapper.createObjectNode()
            if (course.path("is_linkage_required").asBoolean()) {
                val programmeId = call.param("student_programme_id")
                    ?: throw ApiError(400, "refused", "The course needs a programme.", "linkage_required")
                val programme = call.data.path("student_programmes").path(call.userId!!)
                    .firstOrNull { it.path("id").asText() == programmeId }
                    ?: throw ApiError(400, "refused", "No such programme of the student.", "programme_not_found")
                val link = entry.withArrayProperty("links").addObject()
                link.set<JsonNode>("programme", programme.path("programme"))
                call.param("stage_id")?.let { stageId ->
                    link.set<JsonNode>("stage", programme.path("stages").firstOrNull { it.path("id").asText() == stageId }
                        ?: throw ApiError(400, "refused", "No such stage of the programme.", "stage_not_found"))
                }
            }
            entry.put("user_registration_status", "accepted")
            entry.put("user_choice_number", (held + 1).toString())
            users.set<JsonNode>(call.userId!!, entry)
            (course as ObjectNode).put("registrations_count", (course.path("registrations_count").asInt() + 1).toString())
            mapOf("status" to "ok")
        }

        server.endpoint("services/registrations/unregister_course", scope = "studies") { call ->
            val roundId = call.requireParam("round_id")
            round(call, roundId)
            val course = course(call, roundId) as ObjectNode
            if (course.path("status").asText() !in setOf("unregister_only", "register_and_unregister")) {
                throw ApiError(400, "refused", "Unregistering from this course is closed.", "unregistration_closed")
            }
            (course.path("users") as? ObjectNode)?.remove(call.userId!!)
                ?: throw ApiError(400, "refused", "Not registered.", "not_registered")
            course.put("registrations_count", (course.path("registrations_count").asInt() - 1).toString())
            mapOf("status" to "ok")
        }

        server.endpoint("services/progs/student", scope = "studies") { call ->
            call.select(call.data.path("student_programmes").path(call.userId!!), "id|programme|status|admission_date|stages")
        }
    }

    private fun registrations(call: StandInServer.Call): JsonNode =
        call.data.path("registrations").path("user_registrations").path(call.userId!!)

    private fun round(call: StandInServer.Call, roundId: String): JsonNode =
        registrations(call).flatMap { it.path("rounds") }.firstOrNull { it.path("id").asText() == roundId }
            ?: throw ApiError(400, "object_not_found", "No round $roundId of the user.")

    private fun courses(call: StandInServer.Call, roundId: String): JsonNode =
        call.data.path("registrations").path("round_courses").path(roundId)

    private fun course(call: StandInServer.Call, roundId: String): JsonNode {
        val courseId = call.requireParam("course_id")
        val termId = call.requireParam("term_id")
        return courses(call, roundId).firstOrNull {
            it.path("course").path("id").asText() == courseId && it.path("term_id").asText() == termId
        } ?: throw ApiError(400, "object_not_found", "No course $courseId in $termId in round $roundId.")
    }

    /** The courses of the round the user holds a place in. */
    private fun holding(call: StandInServer.Call, roundId: String): Int =
        courses(call, roundId).count { it.path("users").path(call.userId!!).path("user_registration_status").asText() in HOLDING }

    /** A course of a round with the user's own status (none when not registered). */
    private fun forUser(call: StandInServer.Call, course: JsonNode, roundId: String): ObjectNode =
        (course.deepCopy<ObjectNode>()).apply {
            val mine = course.path("users").path(call.userId!!)
            remove("users")
            set<JsonNode>("user_registration_status", mine.path("user_registration_status").takeIf { !it.isMissingNode })
            set<JsonNode>("user_choice_number", mine.path("user_choice_number").takeIf { !it.isMissingNode })
            put("registration_status", course.path("status").asText())
            set<JsonNode>("term", call.data.path("registrations").path("terms").get(course.path("term_id").asText()))
            put("active_registration_round_id", roundId.takeIf { round(call, roundId).path("status").asText() == "active" })
        }
}
