package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition

/**
 * A course test as a lecturer (or a student's profile) sees it: the course edition with its course
 * and term, the root node and the class groups it is limited to.
 */
data class CourseTest(
    @JsonProperty("course_edition") val courseEdition: CourseEdition? = null,
    val root: TestNode? = null,
    @JsonProperty("is_limited_to_groups") val isLimitedToGroups: Boolean? = null,
    @JsonProperty("class_groups") val classGroups: List<TestNode.ClassGroup>? = null
) : Serializable
