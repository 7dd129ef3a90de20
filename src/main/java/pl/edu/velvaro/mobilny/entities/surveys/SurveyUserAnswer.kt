package pl.edu.velvaro.mobilny.entities.surveys

import java.io.Serializable

/**
 * The user's answer to a question, as services/surveys/fill_out takes it: the ids of the chosen
 * answers and a comment.
 */
data class SurveyUserAnswer(
    val answers: List<String> = emptyList(),
    val comment: String? = null
) : Serializable
