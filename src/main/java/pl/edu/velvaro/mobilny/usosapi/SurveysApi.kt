package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.surveys.Survey
import pl.edu.velvaro.mobilny.entities.surveys.SurveyUserAnswer

private val surveyListFields = listOf(
    "id", "name", "end_date", "can_i_fill_out", "did_i_fill_out",
    "group[group_number|course_name|course_unit_id|course_id|term_id|class_type]",
    "lecturer[id|first_name|last_name|sex|titles|has_email|email|photo_urls[50x50]]"
)

/**
 * The surveys the signed-in student can fill out now.
 */
suspend fun getSurveysToFill(fields: List<String> = surveyListFields): List<Survey> =
    apiGet("services/surveys/surveys_to_fill", mapOf("fields" to fieldsParam(fields)))

/**
 * A survey with fields.
 */
suspend fun getSurvey(id: String, fields: List<String>): Survey =
    apiGet("services/surveys/survey", mapOf("survey_id" to id, "fields" to fieldsParam(fields)))

/**
 * Surveys by id with fields; those the server doesn't know are missing from the map.
 */
suspend fun getSurveys(ids: List<String>, fields: List<String>): Map<String, Survey> =
    if (ids.isEmpty()) emptyMap()
    else apiGet<Map<String, Survey?>>(
        "services/surveys/surveys",
        mapOf("survey_ids" to ids.distinct().joinToString("|"), "fields" to fieldsParam(fields))
    ).filterValues { it != null }.mapValues { it.value!! }

/**
 * The surveys about the signed-in lecturer, with the groups they were conducted in and their
 * filled-out counts.
 */
suspend fun getSurveysAboutMe(
    fields: List<String> = listOf(
        "id", "name", "start_date", "end_date", "filled_out_count", "entitled_count",
        "groups_conducted[group_number|course_name|course_id|term_id|class_type]"
    )
): List<Survey> =
    apiGet("services/surveys/surveys_about_me", mapOf("fields" to fieldsParam(fields)))

/**
 * Fills out the survey surveyId with answers (by question id) and the final comment.
 */
suspend fun fillSurvey(surveyId: String, comment: String?, answers: Map<String, SurveyUserAnswer>): Map<String, Any?> =
    apiPost(
        "services/surveys/fill_out",
        mapOf("survey_id" to surveyId, "answers" to apiMapper.writeValueAsString(answers)) +
            (comment?.let { mapOf("comment" to it) } ?: emptyMap())
    )
