package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeType
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade

/**
 * The exam reports the signed-in lecturer grades, with fields; openOnly keeps those with an open
 * session.
 */
suspend fun getGraderExams(fields: List<String>, openOnly: Boolean = false): List<ExamReport> =
    apiGet("services/examrep/grader_exams", mapOf("fields" to fieldsParam(fields), "open_only" to openOnly.toString()))

/**
 * Every class type by id.
 */
suspend fun getClasstypesIndex(): Map<String, Classtype> =
    apiGet("services/courses/classtypes_index")

/**
 * One exam report with fields.
 */
suspend fun getGraderExam(examId: String, fields: List<String>): ExamReport =
    apiGet("services/examrep/grader_exam", mapOf("exam_id" to examId, "fields" to fieldsParam(fields)))

/**
 * The grade values the exam report may be graded with.
 */
suspend fun getExamGradeType(examId: String): GradeType =
    apiGet("services/examrep/grade_type", mapOf("exam_id" to examId))

/**
 * Every student's grade in one session of an exam report.
 */
suspend fun getSessionGrades(examId: String, sessionNumber: String): List<StudentGrade> =
    apiGet("services/examrep/session_grades", mapOf("exam_id" to examId, "exam_session_number" to sessionNumber))

/**
 * One student's grades in every session of an exam report.
 */
suspend fun getStudentGrades(examId: String, studentId: String): List<StudentGrade> =
    apiGet("services/examrep/student_grades", mapOf("exam_id" to examId, "user_id" to studentId))

/**
 * Sets a student's grade (null clears it) and comments in one session; needs the grades_write
 * scope.
 */
suspend fun updateStudentGrade(
    examId: String, sessionNumber: String, studentId: String, valueSymbol: String?,
    privateComment: String, publicComment: String
) {
    apiPost<Any?>(
        "services/examrep/update_student_grade",
        mapOf(
            "exam_id" to examId, "exam_session_number" to sessionNumber, "user_id" to studentId,
            "value_symbol" to valueSymbol.orEmpty(), "private_comment" to privateComment, "public_comment" to publicComment
        )
    )
}
