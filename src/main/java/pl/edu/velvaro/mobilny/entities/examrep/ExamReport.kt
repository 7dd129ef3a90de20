package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

/**
 * An exam report (services/examrep/...): a course's (or course unit's) grading with its sessions;
 * only the fields asked for are filled (the course edition, or the course alone).
 * gradesDistribution is loaded on demand and kept here.
 */
data class ExamReport(
    val id: String? = null,
    @JsonProperty("type_description") val typeDescription: LangDict? = null,
    val description: LangDict? = null,
    @JsonProperty("is_general_report") val isGeneralReport: Boolean? = null,
    @JsonProperty("course_edition") val courseEdition: CourseEdition? = null,
    @JsonProperty("course_unit") val courseUnit: CourseUnit? = null,
    @JsonProperty("sessions") val sessionsList: List<Session>? = null,
    @JsonProperty("grades_distribution") var gradesDistribution: List<GradeDistribution>? = null,
    val course: Course? = null
) : Serializable
