/*
 * Scrollable screen for editing one student's grades in a protocol, showing student and course
 * details above one GradeEditSessionView card per grade. Each bind rebuilds every card from the
 * model. Before the old cards are removed, their saved state is captured and then restored onto
 * the new card at the same position, so expansion, chosen grade and typed comments survive a
 * refresh. Every card forwards its save request to onGradeEditRequested.
 */
package app.grades.edit

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import app.grades.GradeSaveRequest
import localization.UserModel
import localization.localized
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.dashboard.views.UserInfoView
import pl.edu.velvaro.mobilny.protocols.StudentGradesModel
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView

internal class GradeEditScrollView(context: Context) : NestedScrollView(context, null, 0) {

    /**
     * The current value is copied into each card during bind, so assign it before calling bind; a
     * later assignment reaches only cards built by a later bind.
     */
    var onGradeEditRequested: ((GradeSaveRequest) -> Unit) = {}

    private val gradeContainer: LinearLayout
    private val studentView: UserInfoView
    private val courseInfo: TestNodeInfoView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_grade_edit, this)

        // grade containers
        gradeContainer = findViewById(R.id.gradeContainer)

        // relevant information
        studentView = findViewById(R.id.studentView)
        courseInfo = findViewById(R.id.courseInfo)
    }

    /**
     * Shows the student, the course and one card per session, each saving through
     * onGradeEditRequested; a card shown before keeps its expansion and typed text.
     */
    fun bind(model: StudentGradesModel, host: FragmentManager) {
        // Snapshots each existing card's state by position; the cast assumes the container holds
        // only cards added by this method.
        val states = (0 until gradeContainer.childCount).map { (gradeContainer.getChildAt(it) as GradeEditSessionView).saveState() }
        // The first grade that has a user supplies the student shown; if no grade has one, null is
        // passed.
        studentView.bind(model.grades.firstNotNullOfOrNull { it.user }?.let { UserModel.fromUser(it) }, host)
        val edition = model.report.courseEdition
        courseInfo.title.text = edition?.course?.name.localized()
        // Course and term ids are null when the report has no course edition.
        courseInfo.setCourseId(edition?.course?.id).setTermId(edition?.term?.id)
            .setInfoLines(listOf(context.getString(R.string.fragment_grades_protocol) to model.report.description.localized()))
        gradeContainer.removeAllViews()
        model.grades.forEachIndexed { index, grade ->
            val view = GradeEditSessionView(context).bind(grade, model.gradeValues)
            // State is matched by list position, not by session; cards beyond the previous count
            // start without restored state.
            states.getOrNull(index)?.let { view.restoreState(it) }
            view.onGradeSaveRequested = onGradeEditRequested
            gradeContainer.addView(view)
        }
    }
}
