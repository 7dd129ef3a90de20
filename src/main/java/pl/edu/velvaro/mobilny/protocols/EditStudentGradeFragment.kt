/*
 * Shows one student's grades for an exam report in a GradeEditScrollView built in code, and saves
 * edited grades through SetGradeSuspendLambda. The view is created first, and then bindData hands
 * it each loaded StudentGradesModel. Edit requests come back from the view as callbacks and run in
 * the fragment's lifecycle scope.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.grades.edit.GradeEditScrollView
import grades.SetGradeSuspendLambda
import kotlinx.coroutines.launch
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment

/**
 * One student's grades in every session of an exam report (PROTOCOL_ID, STUDENT_ID), each
 * session's card editable while the session is open.
 */
class EditStudentGradeFragment : UsosFragment<EditStudentGradeViewModel, StudentGradesModel>(EditStudentGradeViewModel::class) {
    override val titleResId = R.string.fragment_grades_edit_grade_title
    override val navigationItemId = R.id.nav_none

    /**
     * Set in createMainView and read in bindData, so binding must come after the view is created.
     */
    internal lateinit var scrollView: GradeEditScrollView

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        scrollView = GradeEditScrollView(requireContext())
        // Each edit request starts its own coroutine, which is cancelled when the fragment's
        // lifecycle is destroyed.
        scrollView.onGradeEditRequested = { request ->
            lifecycleScope.launch { SetGradeSuspendLambda(this@EditStudentGradeFragment, request).setGrade() }
        }
        return scrollView
    }

    override fun bindData(model: StudentGradesModel) {
        scrollView.bind(model, parentFragmentManager)
    }
}
