package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition

/**
 * A test (the root node of a test tree) as the tests lists give it: its name, course edition and
 * the class groups it is limited to.
 */
data class TestNode(
    @JsonProperty("node_id") val nodeId: String? = null,
    val name: LangDict? = null,
    @JsonProperty("course_edition") val courseEdition: CourseEdition? = null,
    @JsonProperty("limited_to_groups") val limitedToGroups: LimitedToGroups? = null
) : Serializable {

    data class LimitedToGroups(
        @JsonProperty("is_limited") val isLimited: TestLimitedGroupsMode? = null,
        @JsonProperty("class_groups") val limitedToGroups: List<ClassGroup>? = null
    ) : Serializable

    data class ClassGroup(
        @JsonProperty("course_unit_id") val courseUnitId: String? = null,
        @JsonProperty("group_number") val groupNumber: Int? = null
    ) : Serializable
}
