package surveydata

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.surveys.Survey
import time.Clock

/**
 * A survey about the lecturer as its status shows it: the course, class type and group it was
 * conducted in, the period (the group's term) and how many of those entitled have filled it out.
 */
data class SurveyStatusModel(
    val courseName: LangDict?,
    val classType: LangDict?,
    val groupNumber: String?,
    val classPeriod: Term?,
    val filledOutCount: Int,
    val entitledCount: Int,
    override var lastUpdateTimestampMs: Long = Clock.now()
) : TimestampedModel {
    companion object {
        /**
         * The status of survey, conducted (first) in a group of term.
         */
        fun create(survey: Survey, term: Term?): SurveyStatusModel {
            val group = survey.groupsConducted?.firstOrNull()
            return SurveyStatusModel(
                courseName = group?.courseName,
                classType = group?.classType,
                groupNumber = group?.groupNumber,
                classPeriod = term,
                filledOutCount = survey.filledOutCount ?: 0,
                entitledCount = survey.entitledCount ?: 0
            )
        }
    }
}
