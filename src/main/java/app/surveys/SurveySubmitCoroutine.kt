/*
 * Suspending extension on SurveyFragment. It turns the answers into a map keyed by question ID,
 * sends them with the note through fillSurvey, and calls onSurveySent only if sending returns
 * normally. An authentication error logs out through MainActivity. An API failure shows the
 * server's generic message or a fixed string in a snackbar. A technical break shows its own
 * snackbar.
 */
package app.surveys

import app.util2.showSnackbar
import app.util2.showSnackbarResource
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.entities.surveys.SurveyUserAnswer
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fillSurvey
import surveyanswers.SurveyAnswer
import surveyanswers.SurveyChoiceAnswer
import surveyanswers.SurveyNoteAnswer
import surveyanswers.TextAnswer
import localization.localized

suspend fun SurveyFragment.submitSurvey(answers: List<SurveyAnswer>) {
    try {
        // Questions left without a choice and without a comment are not sent
        val userSurvey = answers
                .filter { it !is SurveyNoteAnswer }
                .map { it.questionId!! to SurveyUserAnswer(
                        when {
                            // A choice answer gives a one-item list only when a choice is
                            // selected; every other case gives an empty list. The comment is the
                            // TextAnswer text, or null for other types. For example, an unselected
                            // choice with no text is dropped. If two answers share a question ID,
                            // toMap keeps the later one.
                            it is SurveyChoiceAnswer && it.selectedChoice != null -> listOf(it.selectedChoice!!)

                            else -> emptyList()
                        },
                        (it as? TextAnswer)?.text) }
                .filter { !it.second.answers.isEmpty() || !it.second.comment.isNullOrEmpty() }
                .toMap()
        // Only the first note answer's note is sent; with no note answer, null is sent.
        val note = answers.filterIsInstance<SurveyNoteAnswer>().firstOrNull()?.note
        fillSurvey(surveyId, note, userSurvey)

        onSurveySent()
    } catch (e: ApiAuthenticationException) {
        (activity as MainActivity?)?.logout()
    } catch (e: ApiFailureException) {
        // error, userMessages and genericMessage may each be null, and any null falls back to the
        // fixed string.
        val genericMessage = e.error?.userMessages?.genericMessage
        if (genericMessage != null) {
            binding.root.showSnackbar(localized(genericMessage))
        } else {
            binding.root.showSnackbarResource(R.string.fragment_survey_sending_failed)
        }
    } catch (e: ApiTechnicalBreakException) {
        binding.root.showSnackbarResource(R.string.technical_break)
    }
}
