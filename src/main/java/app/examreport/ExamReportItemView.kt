/*
 * Shows one course's header and its exam report cards. setInfoAboutCourse fills in the name, id
 * and term, colours the header by passing status and makes it open a course screen on click.
 * showReports rebuilds the card list with one card per report, passing each card the groups and
 * the current statistics loader. Both methods work in any order after construction, because init
 * looks up the child views.
 */
package app.examreport

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.util.attributeColor

import localization.localized

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.entities.groups.Group

import app.utils.logError

import app.util2.showFragment

import androidx.fragment.app.FragmentActivity

class ExamReportItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Each card gets this value when showReports builds it, so a loader assigned later only
     * reaches cards built by later calls.
     */
    var onStatisticsLoadRequested: (ExamReport, (List<GradeDistribution>) -> Unit) -> Unit =
        DefaultStatisticsLoader

    private val courseNameView: TextView
    private val courseIdView: TextView
    private val gradesContainer: LinearLayout
    private val courseContainer: ConstraintLayout
    private val gradeContainer: RelativeLayout
    private val termNameView: TextView

    init {
        // Inflating with this as root attaches the layout to this view, which lets the
        // findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.fragment_grades_item2, this)

        courseNameView = findViewById(R.id.textViewCourseName)
        courseIdView = findViewById(R.id.textViewCourseId)
        gradesContainer = findViewById(R.id.layoutGradesContainer)
        courseContainer = findViewById(R.id.courseNameContainer)
        gradeContainer = findViewById(R.id.gradeContainer)
        termNameView = findViewById(R.id.textViewTermName)

    }

    fun showReports(reports: List<ExamReport>, groups: List<Group>) {
        // Clearing first makes each call replace the earlier cards instead of adding to them; an
        // empty list leaves the container empty.
        gradesContainer.removeAllViews()
        for (report in reports) {
            val itemView = GradeItemCardView(context, null)
            itemView.bindReport(report, groups)
            itemView.onStatisticsLoadRequested = onStatisticsLoadRequested
            gradesContainer.addView(itemView)
        }
    }

    fun setAccessibilityTitle(str: String?) {
        contentDescription = str
    }

    fun setInfoAboutCourse(course: Courses) {
        courseNameView.text = course.courseName.localized()
        courseIdView.text = course.courseId
        termNameView.text = course.termId

        courseContainer.setTag(R.id.course_id, course.courseId)
        courseContainer.setTag(R.id.term_id, course.termId)

        // A null status is treated as empty, which gets the same colour as PASSED.
        val passingStatus = course.passingStatus ?: ""

        val gradeColorId = try {
            // Matching ignores case: "passed" gives lightBlueAccent, "not_yet_passed" gives
            // textColorHint, and any other text, such as "FAILED", gives colorPrimary.
            when {
                passingStatus.isEmpty() -> context.attributeColor(R.attr.lightBlueAccent)
                passingStatus.equals("PASSED", true) -> context.attributeColor(R.attr.lightBlueAccent)
                passingStatus.equals("NOT_YET_PASSED", true) -> context.attributeColor(R.attr.textColorHint)
                else -> context.attributeColor(R.attr.colorPrimary)
            }
        } catch (e: Exception) {
            // If resolving a theme attribute throws, the message is logged and colorPrimary is
            // used instead.
            e.message.logError()
            context.attributeColor(R.attr.colorPrimary)
        }

        gradeContainer.setBackgroundColor(gradeColorId)

        courseContainer.setOnClickListener {
            // Clicks do nothing unless both ids are non-null and non-empty.
            if (course.courseId?.isNotEmpty() == true && course.termId?.isNotEmpty() == true) {
                val courseFragment = CourseFragment()
                val args = Bundle()
                // The course screen gets the ids under the keys COURSE_ID and TERM_ID.
                args.putString("COURSE_ID", course.courseId)
                args.putString("TERM_ID", course.termId)
                courseFragment.arguments = args

                // This throws ClassCastException if the hosting context is not a FragmentActivity.
                showFragment(courseFragment, (context as FragmentActivity).supportFragmentManager)
            }
        }
    }
}
