/*
 * Saves one grade through updateStudentGrade and shows the outcome as a message on the fragment's
 * scroll view. On ApiAuthenticationException it asks the user to log in and, if they confirm,
 * starts a login requesting grades_write, then returns. Other ApiException reasons map to specific
 * messages. A successful save and a mapped error both end by reloading the fragment's data, while
 * other exceptions propagate.
 */
package grades

import app.grades.GradeSaveRequest
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.protocols.EditStudentGradeFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.updateStudentGrade
import app.util2.FragmentNavigator

class SetGradeSuspendLambda(private val fragment: EditStudentGradeFragment, private val gradeData: GradeSaveRequest) {
    suspend fun setGrade() {
        try {
            updateStudentGrade(gradeData.examId, gradeData.examSessionNumber, gradeData.studentId,
                gradeData.valueSymbol, gradeData.privateComment, gradeData.publicComment)
            FragmentNavigator.showMessage(fragment.scrollView, R.string.fragment_grades_grade_saved)
        } catch (e: ApiAuthenticationException) {
            if (FragmentNavigator.confirmLogin(fragment.requireFragmentManager(),
                        fragment.requireContext().getString(R.string.fragment_grades_ask_login))) {
                fragment.requireContext().fragmentNeedLogin(listOf("grades_write"),
                    R.string.fragment_grades_login_reason, true, false)
            }
            // Leaving here skips refreshData, so no reload follows an authentication failure.
            return
        } catch (e: ApiException) {
            // A null error or an unlisted reason falls back to the generic unable-to-set message.
            FragmentNavigator.showMessage(fragment.scrollView, when (e.error?.reason) {
                "grade_forbidden",
                "grade_write_forbidden" ->
                    R.string.fragment_grades_no_permission_to_set_grade

                "invalid_exam_status",
                "grade_not_editable",
                "exam_session_expired" ->
                    R.string.fragment_grades_grade_not_editable_to_set

                "invalid_value" ->
                    R.string.fragment_grades_grade_invalid_value_set

                else ->
                    R.string.fragment_grades_unable_to_set_grade
            })
        }
        // Reached after a save or a mapped API error.
        with(fragment) {
            refreshData()
        }
    }
}
