package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.attendance.Attendance
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

/**
 * The attendance lists of a class group, with fields.
 */
suspend fun searchAttendanceLists(
    courseUnitId: String, groupNumber: String, fields: List<String> = listOf("id", "date", "mode")
): List<AttendanceList> =
    apiGet(
        "services/attendance/lists",
        mapOf("course_unit_id" to courseUnitId, "group_number" to groupNumber, "fields" to fieldsParam(fields))
    )

/**
 * The entries of an attendance list: each participant with the mode marked, if any.
 */
suspend fun getAttendance(listId: String): List<Attendance> =
    apiGet(
        "services/attendance/entries",
        mapOf("list_id" to listId, "fields" to "student[id|first_name|last_name|sex]|attendance_mode|comment")
    )

/**
 * A new list of the group dated date ("yyyy-MM-dd HH:mm:ss"), with an entry per participant.
 */
suspend fun createAttendanceList(courseUnitId: String, groupNumber: String, date: String, mode: AttendanceListMode) {
    apiPost<Any?>(
        "services/attendance/create_list",
        mapOf("course_unit_id" to courseUnitId, "group_number" to groupNumber, "date" to date, "mode" to mode.toApiValue())
    )
}

/**
 * A new list of the group dated by the server from one of the group's meetings.
 */
suspend fun createAttendanceListFromTimetable(courseUnitId: String, groupNumber: String, mode: AttendanceListMode) {
    apiPost<Any?>(
        "services/attendance/create_list_from_timetable",
        mapOf("course_unit_id" to courseUnitId, "group_number" to groupNumber, "mode" to mode.toApiValue())
    )
}

suspend fun changeAttendanceListMode(listId: String, mode: AttendanceListMode) {
    apiPost<Any?>("services/attendance/change_list_mode", mapOf("list_id" to listId, "mode" to mode.toApiValue()))
}

/**
 * Deletes a list; the server refuses one with entries marked (has_entries).
 */
suspend fun deleteAttendanceList(listId: String) {
    apiPost<Any?>("services/attendance/delete_list", mapOf("list_id" to listId))
}

/**
 * Marks a student's mode in a list.
 */
suspend fun setStudentAttendance(listId: String, studentId: String, mode: AttendanceMode) {
    apiPost<Any?>(
        "services/attendance/set_entry",
        mapOf("list_id" to listId, "user_id" to studentId, "attendance_mode" to mode.toApiValue())
    )
}
