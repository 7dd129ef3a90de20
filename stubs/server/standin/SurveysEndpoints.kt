/*
 * Stands in for the information system's surveys (services/surveys/surveys_to_fill, survey,
 * surveys, surveys_about_me, fill_out), from data.surveys: surveys by id (name, dates, group or
 * groups conducted, the lecturer's id, questions, has_final_comment, the ids of those entitled to
 * fill it out and of those who did) and the answers given, by survey and user id. The lecturer
 * comes from data.users.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode

object SurveysEndpoints : Endpoints {
    private const val SURVEY_FIELDS = "id|name|end_date|can_i_fill_out|did_i_fill_out|group|lecturer"

    override fun register(server: StandInServer) {
        server.endpoint("services/surveys/surveys_to_fill", scope = "surveys_filling") { call ->
            val result = server.mapper.createArrayNode()
            surveys(call).filter { entitled(it, call) && !filled(it, call) }.forEach { result.add(view(it, call)) }
            call.select(result, SURVEY_FIELDS)
        }

        server.endpoint("services/surveys/survey") { call ->
            call.select(view(survey(call, call.requireParam("survey_id")), call), SURVEY_FIELDS)
        }

        server.endpoint("services/surveys/surveys") { call ->
            val result = server.mapper.createObjectNode()
            call.list("survey_ids").forEach { id ->
                result.set<JsonNode>(id, call.data.path("surveys").path("surveys").get(id)?.let { view(it, call) })
            }
            call.selectValues(result, SURVEY_FIELDS)
        }

        server.endpoint("services/surveys/surveys_about_me", scope = "staff_perspective") { call ->
            val result = server.mapper.createArrayNode()
            surveys(call).filter { it.path("lecturer_id").asText() == call.userId }.forEach { result.add(view(it, call)) }
            call.select(result, "id|name|groups_conducted|filled_out_count|entitled_count")
        }

        // Stores the answers and the final comment; the survey counts one more filled out.
        server.endpoint("services/surveys/fill_out", scope = "surveys_filling") { call ->
            val id = call.requireParam("survey_id")
            val survey = survey(call, id) as ObjectNode
            if (!entitled(survey, call)) throw ApiError(400, "refused", "You may not fill out this survey.", "not_entitled")
            if (filled(survey, call)) {
                throw ApiError(400, "refused", "The survey was already filled out.", "already_filled",
                    "You have already filled out this survey." to "Ta ankieta została już wypełniona.")
            }
            val answers = server.mapper.readTree(call.requireParam("answers"))
            val questionIds = survey.path("questions").map { it.path("id").asText() }
            answers.fieldNames().forEach { questionId ->
                if (questionId !in questionIds) throw ApiError(400, "param_invalid", "No question $questionId in the survey.")
            }
            call.data.path("surveys").withObjectProperty("answers").withObjectProperty(id).set<JsonNode>(
                call.userId!!,
                server.mapper.createObjectNode().apply {
                    set<JsonNode>("answers", answers)
                    put("comment", call.param("comment"))
                })
            survey.withArrayProperty("filled_by").add(call.userId!!)
            mapOf("status" to "ok")
        }
    }

    private fun surveys(call: StandInServer.Call): List<JsonNode> =
        call.data.path("surveys").path("surveys").toList()

    private fun survey(call: StandInServer.Call, id: String): JsonNode =
        call.data.path("surveys").path("surveys").get(id) ?: throw ApiError(400, "object_not_found", "No survey $id.")

    private fun entitled(survey: JsonNode, call: StandInServer.Call) = survey.path("entitled").any { it.asText() == call.userId }

    private fun filled(survey: JsonNode, call: StandInServer.Call) = survey.path("filled_by").any { it.asText() == call.userId }

    /** The survey as the user sees it: with the lecturer, what the user may do and the counts. */
    private fun view(survey: JsonNode, call: StandInServer.Call): ObjectNode = survey.deepCopy<ObjectNode>().apply {
        set<JsonNode>("lecturer", call.data.path("users").get(survey.path("lecturer_id").asText()))
        put("did_i_fill_out", filled(survey, call))
        put("can_i_fill_out", entitled(survey, call) && !filled(survey, call))
        put("filled_out_count", survey.path("filled_by").size())
        put("entitled_count", survey.path("entitled").size())
        remove(listOf("lecturer_id", "entitled", "filled_by"))
    }
}
