package pl.edu.velvaro.mobilny.entities.groups

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A class group of a course unit (services/groups/group, services/groups/user); only the fields
 * asked for are filled.
 */
data class Group(
    @JsonProperty("course_unit_id") val courseUnitId: String? = null,
    @JsonProperty("group_number") val groupNumber: String? = null,
    @JsonProperty("class_type") val classType: LangDict? = null,
    @JsonProperty("class_type_id") val classTypeId: String? = null,
    @JsonProperty("course_id") val courseId: String? = null,
    @JsonProperty("course_name") val courseName: LangDict? = null,
    @JsonProperty("term_id") val termId: String? = null,
    val lecturers: List<User>? = null,
    val participants: List<User>? = null
) : Serializable
