package pl.edu.velvaro.mobilny.entities.courses

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A page of services/courses/search: the courses found and whether a next page exists.
 */
data class CoursesSearch(
    val items: List<Course>? = null,
    @JsonProperty("next_page") val nextPage: Boolean = false
) : Serializable
