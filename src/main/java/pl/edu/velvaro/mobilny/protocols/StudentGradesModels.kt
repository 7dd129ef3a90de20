package pl.edu.velvaro.mobilny.protocols

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeValue
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade

/**
 * The students of one exam report session with their grades.
 */
data class SessionGradesModel(
    val grades: List<StudentGrade>,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel

/**
 * One student's grades in every session of an exam report, with the report and the grade values
 * it may be graded with.
 */
data class StudentGradesModel(
    val report: ExamReport,
    val grades: List<StudentGrade>,
    val gradeValues: List<GradeValue>,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel
