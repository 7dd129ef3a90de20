package pl.edu.velvaro.mobilny.entities.courses

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.groups.Group

/**
 * One of the user's course editions (services/courses/user): the course, its term, whether the
 * user has passed it (e.g. "PASSED", "NOT_YET_PASSED", "FAILED") and the user's class groups in it.
 */
data class Courses(
    @JsonProperty("course_id") val courseId: String? = null,
    @JsonProperty("course_name") val courseName: LangDict? = null,
    @JsonProperty("term_id") val termId: String? = null,
    @JsonProperty("passing_status") val passingStatus: String? = null,
    @JsonProperty("user_groups") val userGroups: List<Group>? = null
) : Serializable
