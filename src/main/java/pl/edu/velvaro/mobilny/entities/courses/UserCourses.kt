package pl.edu.velvaro.mobilny.entities.courses

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.Term

/**
 * The user's courses (services/courses/user): the terms, and the course editions of each term by
 * term id.
 */
data class UserCourses(
    val terms: List<Term>? = null,
    @JsonProperty("course_editions") val courseEditions: Map<String, List<Courses>>? = null
) : Serializable
