package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.courses.UserCourses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.entities.examrep.GradeType

/**
 * The signed-in student's course editions per term, with the passing status and class groups.
 */
suspend fun getUserCourses(): UserCourses =
    apiGet(
        "services/courses/user",
        mapOf(
            "fields" to fieldsParam(listOf("terms", "course_editions")),
            "course_fields" to fieldsParam(
                listOf("course_id", "course_name", "term_id", "passing_status", "user_groups")
            )
        )
    )

/**
 * The signed-in student's exam reports with their sessions and grades.
 */
suspend fun getUserExamReports(
    fields: List<String> = listOf(
        "id", "type_description", "course_edition", "course_unit", "sessions"
    )
): List<ExamReport> =
    apiGet("services/examrep/user", mapOf("fields" to fieldsParam(fields)))

/**
 * The distribution of the grades given in an exam report (the percentage of each grade symbol).
 */
suspend fun getGradesDistribution(examId: String): List<GradeDistribution> =
    apiGet("services/examrep/grades_distribution", mapOf("id" to examId))

/**
 * The grade type with this id and its values.
 */
suspend fun String.getGradeType(): GradeType =
    apiGet("services/grades/grade_type", mapOf("id" to this, "fields" to "id|name|values"))
