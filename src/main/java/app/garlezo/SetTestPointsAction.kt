/*
 * Saves a student's points for a test task node and reports the outcome in the grading fragment.
 * It follows the same flow as the grade action, sending points and a comment instead of a grade.
 * An authentication failure may lead to a grades_write login. Any other failure shows a snackbar
 * and skips the refresh.
 */
package app.garlezo

import app.util2.FragmentNavigator
import adapters.TestStudentPoints
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.welranor.TestGradingFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.setTestStudentPoints

class SetTestPointsAction(
        private val fragment: TestGradingFragment,
        private val model: TestStudentPoints
) {
    suspend fun run() {
        val nodeId = model.taskNode.id!!
        val studentId = model.grade.student!!.id!!
        val comment = model.comment
        // Null points throw here, before the try and before any request, so the model must hold
        // points before run is called.
        val testPoints = model.points!!
        val lastChanged = model.grade.lastChanged
        try {
            setTestStudentPoints(nodeId, studentId, comment, testPoints, lastChanged)
        } catch (e: ApiAuthenticationException) {
            if (FragmentNavigator.askLogin(fragment.requireFragmentManager(),
                            fragment.context.getString(R.string.fragment_grades_ask_login)))
                fragmentNeedLogin(fragment.context, listOf("grades_write"), R.string.fragment_grades_login_reason, true, false)
            return
        } catch (e: Exception) {
            // The server rejects the change when the points were edited by someone else in the meantime.
            if ((e as? ApiException)?.error?.message?.contains("modified in the meantime") == true)
                FragmentNavigator.showSnackbar(fragment.listBinding.root, R.string.fragment_employee_tests_points_modified)
            else
                FragmentNavigator.showSnackbar(fragment.listBinding.root, R.string.fragment_employee_tests_unable_to_set_points)
            return
        }
        // On success the saved snackbar is shown before the fragment refreshes.
        FragmentNavigator.showSnackbar(fragment.listBinding.root, R.string.fragment_employee_tests_points_saved)
        fragment.refreshData()
    }
}
