/*
 * Turns one session's grades into a single list section of student rows, sorted by last name and
 * then first name. A tap opens EditStudentGradeFragment with PROTOCOL_ID and STUDENT_ID.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import androidx.core.os.bundleOf
import app.util2.FragmentNavigator
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import grades.ListItemAdapter
import localization.localized
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

/**
 * The students of one session of an exam report (EXAMREP_ID, SESSION_NO) with their grades; a
 * tap opens the student's grades for editing.
 */
class EditGradesFragment : UsosListFragment<EditGradesViewModel, SessionGradesModel>(EditGradesViewModel::class) {
    override val titleResId = R.string.fragment_grades_session_grades_title
    override val navigationItemId = R.id.nav_none
    override val emptyMessageResId = R.string.fragment_grades_no_students
    override val searchHintResId = R.string.fragment_grades_students_search
    /**
     * Reloading on resume lets grades changed on the student screen appear after returning.
     */
    override val isRefreshOnResume = true

    override fun createItems(model: SessionGradesModel): List<ListItem> {
        val examId = requireArguments().getString("EXAMREP_ID")
        // The section title is the first grade's session description. If there are no grades or
        // the description is blank, the numbered title is used, with SESSION_NO parsed as an Int:
        // "2" gives session 2, while a missing or non-numeric value gives 0.
        val section = GenericListItemSection(
            model.grades.firstOrNull()?.session?.description.localized().takeIf { it.isNotBlank() }
                ?: getString(R.string.fragment_grades_session_no, requireArguments().getString("SESSION_NO")?.toIntOrNull() ?: 0)
        )
        // The sort key writes "null" for a missing name, so a grade with no user sorts as "null
        // null". The displayed name simply leaves missing parts out, and a missing grade shows as
        // a dash. The student number serves as the row's search keyword.
        return model.grades.sortedBy { "${it.user?.lastName} ${it.user?.firstName}" }.map { grade ->
            GenericListItemContent(
                listOfNotNull(grade.user?.lastName, grade.user?.firstName).joinToString(" "),
                grade.gradeValue?.symbol ?: "—",
                null,
                listOfNotNull(grade.user?.studentNumber),
                bundleOf("PROTOCOL_ID" to examId, "STUDENT_ID" to grade.user?.id),
                section
            )
        }
    }

    override fun createAdapter(elements: List<ListItem>) = ListItemAdapter(elements, this::onListItemClick)

    override fun onListItemClick(arguments: Bundle) {
        // The tapped row's bundle becomes the new fragment's arguments unchanged.
        FragmentNavigator.navigateTo(EditStudentGradeFragment().also { it.arguments = arguments }, parentFragmentManager)
    }
}
