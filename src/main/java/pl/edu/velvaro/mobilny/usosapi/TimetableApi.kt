package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.tt.Timetable

/** The fields of a timetable activity the timetable screens read. */
val timetableFields = listOf(
    "start_time", "end_time", "type", "name", "course_id", "course_name", "term_id", "classtype_id", "classtype_name",
    "unit_id", "group_number", "building_id", "building_name", "room_id", "room_number", "lecturer_ids", "related_user_ids"
)

/**
 * The signed-in user's activities (classes, exams, meetings) of days days from start
 * ("yyyy-MM-dd").
 */
suspend fun getUserTimetable(start: String, days: Int, fields: List<String> = timetableFields): List<Timetable> =
    apiGet("services/tt/user", mapOf("start" to start, "days" to days.toString(), "fields" to fieldsParam(fields)))

/**
 * A staff member's activities of days days from start ("yyyy-MM-dd").
 */
suspend fun getStaffTimetable(userId: String, start: String, days: Int, fields: List<String> = timetableFields): List<Timetable> =
    apiGet(
        "services/tt/staff",
        mapOf("user_id" to userId, "start" to start, "days" to days.toString(), "fields" to fieldsParam(fields))
    )
