package pl.edu.velvaro.mobilny.entities.courses

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * The part of a course edition taught in one class type (services/courses/unit); only the fields
 * asked for are filled.
 */
data class CourseUnit(
    val id: String? = null,
    @JsonProperty("course_id") val courseId: String? = null,
    @JsonProperty("course_name") val courseName: LangDict? = null,
    @JsonProperty("term_id") val termId: String? = null,
    @JsonProperty("classtype_id") val classtypeId: String? = null
) : Serializable
