package models

import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

/**
 * The lecturer's exam reports, with the class types and the course units they name, by id.
 */
data class ProtocolsModel(
    val examReports: List<ExamReport>,
    val classtypes: Map<String, Classtype>,
    val courseUnits: Map<String, CourseUnit>,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel
