package surveyanswers

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * What the user gave for a part of a survey form (questionId null for the final comment).
 */
abstract class SurveyAnswer(val questionId: String?)

/**
 * An answer carrying a comment.
 */
interface TextAnswer {
    val text: String?
}

/**
 * The answer to a question: the id of the choice picked among choices (by id), if any, and the
 * comment.
 */
class SurveyChoiceAnswer(
    questionId: String?,
    val choices: Map<String, LangDict?>,
    var selectedChoice: String? = null,
    override var text: String? = null
) : SurveyAnswer(questionId), TextAnswer

/**
 * The survey's final comment.
 */
class SurveyNoteAnswer(var note: String? = null) : SurveyAnswer(null)
