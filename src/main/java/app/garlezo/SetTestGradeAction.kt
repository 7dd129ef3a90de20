/*
 * Saves one student's grade for a test node through the API and reports the outcome in the grading
 * fragment. The entered grade symbol is turned into its order key before sending, and the grade's
 * lastChanged value is sent along with it. An authentication failure may lead to a login. Any
 * other failure shows a snackbar and returns without refreshing.
 */
package app.garlezo

import app.util2.FragmentNavigator
import adapters.TestStudentGrade
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.welranor.TestGradingFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.setTestStudentGrade

class SetTestGradeAction(
        private val fragment: TestGradingFragment,
        private val model: TestStudentGrade
) {
    suspend fun run() {
        val nodeId = model.node.id!!
        val studentId = model.grade.student!!.id!!
        // If no value's symbol matches, or the grade type has no values, gradeId becomes null and
        // is sent as null.
        val enteredGrade = model.gradeType.values?.find { it.symbol == model.gradeSymbol }
        val gradeId = enteredGrade?.orderKey
        val comment = model.comment
        val privateComment = model.privateComment
        val lastChanged = model.grade.lastChanged
        try {
            setTestStudentGrade(nodeId, studentId, gradeId, comment, privateComment, lastChanged)
        } catch (e: ApiAuthenticationException) {
            if (FragmentNavigator.askLogin(fragment.requireFragmentManager(),
                    fragment.context.getString(R.string.fragment_grades_ask_login)))
                // Login runs only if the user accepts the prompt, and it asks for the grades_write
                // scope. Either way the method returns without refreshing.
                fragmentNeedLogin(fragment.context, listOf("grades_write"), R.string.fragment_grades_login_reason, true, false)
            return
        } catch (e: Exception) {
            // The server rejects the change when the grade was edited by someone else in the meantime.
            if ((e as? ApiException)?.error?.message?.contains("modified in the meantime") == true)
                FragmentNavigator.showSnackbar(fragment.listBinding.root, R.string.fragment_employee_tests_grades_modified)
            else
                FragmentNavigator.showSnackbar(fragment.listBinding.root, R.string.fragment_grades_unable_to_set_grade)
            return
        }
        // The refresh comes before the saved snackbar here, the reverse of the order in
        // SetTestPointsAction.
        fragment.refreshData()
        FragmentNavigator.showSnackbar(fragment.listBinding.root, R.string.fragment_grades_grade_saved)
    }
}
