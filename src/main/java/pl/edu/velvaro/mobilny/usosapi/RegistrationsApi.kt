package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses

private val roundFields = listOf(
    "id", "name", "registration_mode", "start_date", "end_date", "selection_limit", "status"
)

private val courseRegistrationFields = listOf(
    "course[id|name]", "term_id", "status", "registration_status", "limits", "registrations_count",
    "is_linkage_required", "user_registration_status", "user_choice_number", "is_registration_valid",
    "active_registration_round_id"
)

private var userCoursesRegistrations: List<RegistrationForCourses>? = null

/**
 * The signed-in user's course registrations with their faculty and rounds. They are kept for the
 * process; refresh asks again.
 */
suspend fun getUserCoursesRegistrations(refresh: Boolean = false): List<RegistrationForCourses> {
    userCoursesRegistrations?.takeIf { !refresh }?.let { return it }
    return apiGet<List<RegistrationForCourses>>(
        "services/registrations/user_registrations",
        mapOf("fields" to fieldsParam(listOf("id", "description", "status", "faculty[id]", "rounds[${fieldsParam(roundFields)}]")))
    ).also { userCoursesRegistrations = it }
}

/**
 * The courses of a registration round, in every term the round covers (with the term), with the
 * signed-in user's status in each.
 */
suspend fun getRegistrationRoundCourses(registrationRoundId: String): List<CourseRegistrationDetails> =
    apiGet(
        "services/registrations/round_courses",
        mapOf("round_id" to registrationRoundId, "fields" to fieldsParam(courseRegistrationFields + "term[id|name|finish_date]"))
    )

/**
 * The signed-in user's cart: the courses they are registered for (or waiting for), with their term
 * and the programme (and stage) each registration is linked to.
 */
suspend fun getUserCart(): List<CourseRegistrationDetails> =
    apiGet(
        "services/registrations/user_cart",
        mapOf("fields" to fieldsParam(courseRegistrationFields + listOf(
            "term[id|name|finish_date]", "links[programme[id|name]|stage[id|description]]")))
    )

/**
 * Registers the signed-in user for a course of a round in a term; a course that needs linkage is
 * linked to the student programme programmeId (and its stage stageId, if given).
 */
suspend fun registrationCoursesRegister(
    registrationRoundId: String,
    courseId: String,
    termId: String,
    isLinkageRequired: Boolean,
    programmeId: String?,
    stageId: String?
): Map<String, Any?> =
    apiPost(
        "services/registrations/register_course",
        mapOf("round_id" to registrationRoundId, "course_id" to courseId, "term_id" to termId) +
            (if (isLinkageRequired && programmeId != null) mapOf("student_programme_id" to programmeId) else emptyMap()) +
            (if (isLinkageRequired && stageId != null) mapOf("stage_id" to stageId) else emptyMap())
    )

/**
 * Unregisters the signed-in user from a course of a round in a term.
 */
suspend fun registrationCoursesUnregister(registrationRoundId: String, courseId: String, termId: String): Map<String, Any?> =
    apiPost(
        "services/registrations/unregister_course",
        mapOf("round_id" to registrationRoundId, "course_id" to courseId, "term_id" to termId)
    )

/**
 * The signed-in user's student programmes with their programme and stages.
 */
suspend fun getUserProgrammes(
    fields: List<String> = listOf("id", "programme[id|name|description]", "status", "admission_date", "stages[id|description|number]")
): List<StudentProgramme> =
    apiGet("services/progs/student", mapOf("fields" to fieldsParam(fields)))
