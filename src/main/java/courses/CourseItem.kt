package courses

import localization.UserModel
import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.surveys.Survey
import pl.edu.velvaro.mobilny.entities.surveys.SurveyGroup
import time.Clock

/**
 * A survey as the survey lists and form show it: key is the survey's id, details the class group
 * it concerns (for a survey about a lecturer, the first group it was conducted in), survey the
 * whole survey (its questions when asked for).
 */
data class CourseItem(
    val key: String?,
    val name: LangDict?,
    val details: SurveyGroup,
    val lecturer: UserModel?,
    val endDate: String?,
    var filledOutCount: Int?,
    val entitledCount: Int?,
    val survey: Survey,
    override var lastUpdateTimestampMs: Long = Clock.now()
) : TimestampedModel {
    val termId: String?
        get() = details.termId

    /**
     * Makes the item of a survey.
     */
    object SurveyMapper {
        fun toModel(survey: Survey): CourseItem = CourseItem(
            key = survey.id,
            name = survey.name,
            details = survey.group ?: survey.groupsConducted?.firstOrNull() ?: SurveyGroup(),
            lecturer = survey.lecturer?.let { UserModel.fromUser(it) },
            endDate = survey.endDate,
            filledOutCount = survey.filledOutCount,
            entitledCount = survey.entitledCount,
            survey = survey
        )
    }

    companion object {
        val SURVEY_MAPPER = SurveyMapper

        fun fromSurvey(survey: Survey): CourseItem = SURVEY_MAPPER.toModel(survey)
    }
}
