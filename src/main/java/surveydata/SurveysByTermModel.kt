package surveydata

import courses.CourseItem
import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.Term
import time.Clock

/**
 * The surveys about the lecturer by term id (terms the latest first), and the term shown.
 */
data class SurveysByTermModel(
    val terms: List<Term>,
    val itemsByTerm: Map<String?, List<CourseItem>>,
    val selectedTermIndex: Int = 0,
    override var lastUpdateTimestampMs: Long = Clock.now()
) : TimestampedModel
