package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.courses.CoursesSearch
import pl.edu.velvaro.mobilny.entities.tt.TimetableCourseEdition

/**
 * A course with fields, e.g. listOf("id", "name", "description").
 */
suspend fun getCourse(courseId: String, fields: List<String>): Course =
    apiGet("services/courses/course", mapOf("course_id" to courseId, "fields" to fieldsParam(fields)))

/**
 * A course in a term, with its coordinators and lecturers (their ids).
 */
suspend fun getCourseEdition(
    courseId: String,
    termId: String,
    fields: List<String> = listOf("course_id", "course_name", "term_id", "coordinators", "lecturers")
): CourseEdition =
    apiGet(
        "services/courses/course_edition",
        mapOf("course_id" to courseId, "term_id" to termId, "fields" to fieldsParam(fields))
    )

/**
 * The classes of a course in a term during the week (days) from start ("yyyy-MM-dd").
 */
suspend fun getCourseTimetable(courseId: String, termId: String, start: String, days: Int = 7): List<TimetableCourseEdition> =
    apiGet(
        "services/tt/course_edition",
        mapOf(
            "course_id" to courseId, "term_id" to termId, "start" to start, "days" to days.toString(),
            "fields" to fieldsParam(
                listOf("start_time", "end_time", "classtype_name", "group_number", "unit_id", "building_id", "building_name", "room_number", "room_id")
            )
        )
    )

/**
 * Course units by id (an empty list asks nothing).
 */
suspend fun getCourseUnit(
    ids: List<String>,
    fields: List<String> = listOf("id", "course_id", "course_name", "term_id", "classtype_id")
): Map<String, CourseUnit> =
    if (ids.isEmpty()) emptyMap()
    else apiGet("services/courses/units", mapOf("unit_ids" to ids.joinToString("|"), "fields" to fieldsParam(fields)))

/**
 * A page of courses whose name contains query: num courses from the start-th, names in lang.
 */
suspend fun searchCourses(lang: String, query: String, num: String, start: String): CoursesSearch =
    apiGet(
        "services/courses/search",
        mapOf("lang" to lang, "name" to query, "num" to num, "start" to start,
            "fields" to "items[course_id|course_name|terms_conducted[id]]|next_page")
    )
