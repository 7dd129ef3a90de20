package pl.edu.velvaro.mobilny.entities.courses

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A course in a term (services/courses/course_edition, or the course_edition of a test, report
 * ...); only the fields asked for are filled: the ids and name, or the course and term objects.
 */
data class CourseEdition(
    @JsonProperty("course_id") val courseId: String? = null,
    @JsonProperty("course_name") val courseName: LangDict? = null,
    @JsonProperty("term_id") val termId: String? = null,
    val course: Course? = null,
    val term: Term? = null,
    val coordinators: List<User>? = null,
    val lecturers: List<User>? = null
) : Serializable
