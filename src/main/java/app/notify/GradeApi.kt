package app.notify

import android.content.Context
import android.content.res.Resources
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.usosapi.apiGet
import store.ApiVersionStore
import strings.StringUtils

/**
 * What a grade notification needs: the grade (with its course), the course of an exam report, and
 * the grades the notifications told of.
 */
object GradeApi {
    /** The signed-in user's grade in session [sessionNo] of exam report [examId], none when there is none. */
    suspend fun fetchGrade(examId: String, sessionNo: String): Grade? =
        apiGet(
            "services/grades/grade",
            mapOf(
                "exam_id" to examId,
                "exam_session_number" to sessionNo,
                "fields" to "value_symbol|passes|exam_report[id|course_edition]"
            )
        )

    /** The course of exam report [examId]. */
    suspend fun fetchCourse(examId: String): Course? =
        apiGet<ExamReport>("services/examrep/exam", mapOf("id" to examId, "fields" to "id|course_edition"))
            .courseEdition?.let { Course(id = it.courseId, name = it.courseName) }

    /** Keeps the grade a notification told of (none after a deletion). */
    fun storeGrade(examId: String, sessionNo: Int, grade: Grade?) {
        ApiVersionStore.put(storeKey(examId, sessionNo.toString()), grade)
    }

    /**
     * The notification's text: the grade and its course, for a man or a woman; the general text
     * when there is no grade.
     */
    fun gradeMessage(resources: Resources, grade: Grade?, action: String, isMale: Boolean): String {
        grade?.valueSymbol ?: return resources.getString(R.string.notify_grade_fallback)
        val course = StringUtils.localizedText(grade.examReport?.courseEdition?.courseName)
        val text = when {
            action == "update" && isMale -> R.string.notify_grade_update_male
            action == "update" -> R.string.notify_grade_update_female
            isMale -> R.string.notify_grade_new_male
            else -> R.string.notify_grade_new_female
        }
        return resources.getString(text, grade.valueSymbol, course)
    }

    /** The screens' saved grades are out of date: the dashboard downloads them again when shown. */
    fun clearSavedGrade(examId: String, sessionNo: String, context: Context) {
        ApiVersionStore.put(ApiVersionStore.Key.REFRESH_DASHBOARD, true)
    }

    private fun storeKey(examId: String, sessionNo: String) = "NOTIFIED_GRADE_${examId}_$sessionNo"
}
