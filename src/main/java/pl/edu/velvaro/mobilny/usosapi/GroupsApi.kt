package pl.edu.velvaro.mobilny.usosapi

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.edu.velvaro.mobilny.entities.tt.Timetable

/**
 * The signed-in user's class groups (taught or attended) by term id, and those terms.
 */
data class UserGroups(
    val groups: Map<String, List<Group>> = emptyMap(),
    val terms: List<Term> = emptyList()
) : Serializable

/**
 * One class group with fields, e.g. listOf("course_name", "lecturers", "participants").
 */
suspend fun getGroup(courseUnitId: String, groupNumber: String, fields: List<String>): Group =
    apiGet(
        "services/groups/group",
        mapOf("course_unit_id" to courseUnitId, "group_number" to groupNumber, "fields" to fieldsParam(fields))
    )

/**
 * The signed-in user's class groups per term.
 */
suspend fun getUserGroups(): UserGroups =
    apiGet(
        "services/groups/user",
        mapOf("fields" to "course_unit_id|group_number|class_type|course_id|course_name|term_id")
    )

/**
 * Every meeting of a class group, with where it takes place.
 */
suspend fun getGroupMeetingDates(courseUnitId: String, groupNumber: String): List<Timetable> =
    apiGet(
        "services/tt/classgroup_dates",
        mapOf(
            "unit_id" to courseUnitId, "group_number" to groupNumber,
            "fields" to "start_time|end_time|building_id|building_name|room_number"
        )
    )

/**
 * Whether the signed-in user teaches the class group.
 */
suspend fun isGroupLecturer(courseUnitId: String, groupNumber: String): Boolean =
    apiGet("services/groups/is_lecturer", mapOf("course_unit_id" to courseUnitId, "group_number" to groupNumber))
