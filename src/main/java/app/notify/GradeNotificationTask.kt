/*
 * Posts a notification about a grade change for one exam session. The action decides whether a
 * grade is fetched and stored, or cleared, and which body text is shown. The grades channel is
 * created before the notification is posted, and any saved grade is cleared last.
 */
package app.notify

import android.content.Context
import localization.UserModel
import pl.edu.uj.mobilny.R
import strings.StringUtils

suspend fun gradeNotificationTask(context: Context, action: String, examId: String, sessionNo: String) {
    // Without a current user the task ends before anything is stored or shown.
    val user = UserModel.current() ?: return
    val fallback = context.getString(R.string.notify_grade_fallback)

    // The title is always the fallback string. An unrecognised action leaves the body empty and
    // stores nothing.
    val (title, text) = when (action) {
        "update", "create" -> {
            val grade = GradeApi.fetchGrade(examId, sessionNo)
            // sessionNo is parsed here and at the delete branch, so a non-numeric value throws
            // NumberFormatException before any notification is shown.
            GradeApi.storeGrade(examId, sessionNo.toInt(), grade)
            fallback to GradeApi.gradeMessage(context.resources, grade, action, user.isMale)
        }

        "delete" -> {
            val course = GradeApi.fetchCourse(examId)
            GradeApi.storeGrade(examId, sessionNo.toInt(), null)
            fallback to context.resources.getString(
                R.string.notify_grade_delete,
                StringUtils.localizedText(course?.name)
            )
        }

        else -> fallback to ""
    }

    NotificationHelper.createChannel(
        context,
        "pl.edu.velvaro.mobilny.GRADES_CHANNEL",
        R.string.grades_channel_name,
        R.string.grades_channel_description
    )

    NotificationHelper.showNotification(
        context,
        title,
        text,
        mapOf("ACTION" to "NEW_GRADE", "EXAM_ID" to examId, "SESSION_NO" to sessionNo),
        "pl.edu.velvaro.mobilny.GRADES_CHANNEL",
        "pl.edu.velvaro.mobilny.GRADES"
    )

    NotificationHelper.notifyWithId(
        context,
        "pl.edu.velvaro.mobilny.GRADES_CHANNEL",
        "pl.edu.velvaro.mobilny.GRADES",
        0,
        R.string.notify_grade_fallback
    )

    // Only this step is wrapped, so its failure is dropped. Failures while fetching or storing
    // above reach the caller.
    runCatching { GradeApi.clearSavedGrade(examId, sessionNo, context) }
}
