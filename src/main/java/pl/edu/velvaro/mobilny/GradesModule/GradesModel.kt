package pl.edu.velvaro.mobilny.GradesModule

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import time.Clock

/**
 * The student's grades: the terms, the course editions of each term (by term id) and the exam
 * reports with their sessions and grades.
 */
data class GradesModel(
    val terms: List<Term>,
    val courses: Map<String, List<Courses>>,
    val reports: List<ExamReport>,
    override var lastUpdateTimestampMs: Long = Clock.now()
) : TimestampedModel
