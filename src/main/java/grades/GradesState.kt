package grades

import articles.Article
import courses.CourseItem
import java.io.Serializable
import localization.LangDictModel
import localization.UserModel
import models.TimestampedModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport
import timetable.TimetableEntry

/**
 * What the dashboard shows: the user, today's classes, the balance of unpaid payments per
 * currency id, surveys to fill, news (newest first), new grades not yet seen, and for a lecturer
 * the exam reports to grade (with their class types and course units) and the diploma exam
 * reports to sign by id. lastChecked is when it was downloaded (ms).
 */
data class GradesState(
    val user: UserModel,
    val timetable: List<TimetableEntry>,
    val saldoGroupedByCurrency: Map<String?, Double>,
    val unansweredSurveys: MutableList<CourseItem>,
    val programmesNews: MutableList<Article>,
    val gradeItems: MutableList<GradeItem>?,
    val seenGrades: HashSet<GradeItem>,
    val lecturerExamReports: List<ExamReport>,
    val classtypesIndex: Map<String, Classtype>,
    val lecturerCourses: Map<String, CourseUnit>,
    val signableDiplomaExamReports: Map<String, DiplomaExamReport>,
    val lastChecked: Long,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel, Serializable {
    companion object {
        val TITLE = R.string.dashboard

        /**
         * Where the latest dashboard state is kept in the store for the other screens.
         */
        const val STATE_KEY = "dashboard_state"
    }
}

/**
 * A new grade: its exam report's id, value and course, when it was given.
 */
data class GradeItem(
    val id: String,
    val valueSymbol: String?,
    val course: LangDictModel,
    val dateModified: String?
) : Serializable

/**
 * Matches the grades of item's course.
 */
class GradeItemMatcher(private val item: GradeItem) : (GradeItem) -> Boolean {
    override fun invoke(other: GradeItem): Boolean = other.course == item.course
}
