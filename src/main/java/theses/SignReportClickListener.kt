/*
 * Handles a tap on the sign button by signing a diploma exam report in the fragment's lifecycle
 * coroutine. On success it shows a snackbar, removes the report from the exam report view model's
 * cache, tries to delete the dashboard cache file, and navigates up. On an authentication failure
 * it asks for confirmation, then requests login with the theses_protocols_write scope. Other API
 * errors map their reason to a snackbar message. The sign button is set with true before the call
 * and with false in finally on every path.
 */
package theses

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import viewmodel.ViewModelResolver
import app.util2.FragmentNavigator
import kotlinx.coroutines.launch
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.dashboard.DashboardViewModel
import pl.edu.velvaro.mobilny.theses.ExamReportViewModel
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.signDiplomaExamReport

class SignReportClickListener(
    private val fragment: SignDiplomaExamReportFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.updateSignButton(true)
        fragment.lifecycleScope.launch {
            try {
                // Exceptions other than the two caught types still run the finally block and then
                // leave the coroutine.
                signDiplomaExamReport(fragment.reportId)
                FragmentNavigator.showSnackbar(
                    fragment.binding.root,
                    fragment.requireContext().getString(R.string.fragment_theses_sign_success),
                    Snackbar.LENGTH_LONG
                )

                (fragment.viewModel as ExamReportViewModel).removeReportFromCache()
                // Refresh the dashboard; a failure to obtain its view model is ignored
                runCatching {
                    val model = ViewModelResolver.resolve<DashboardViewModel>(fragment)
                    model.deleteCacheFile()
                }

                FragmentNavigator.navigateUp(fragment)
            } catch (e: ApiAuthenticationException) {
                val askForLogin = FragmentNavigator.showConfirmDialog(
                    fragment.requireActivity(),
                    fragment.requireContext().getString(R.string.fragment_theses_sign_report_ask_login)
                )

                // Login is requested only when the user confirms. Declining leaves the screen
                // unchanged.
                if (askForLogin) {
                    fragmentNeedLogin(
                        fragment.requireContext(),
                        listOf("theses_protocols_write"),
                        R.string.fragment_theses_sign_login_reason,
                        true,
                        false
                    )
                }
            } catch (e: ApiException) {
                // A null error or reason falls to else. For example, "report_signed" picks the
                // already-signed text, while an unlisted reason gets the unknown-error text.
                val message = when (e.error?.reason) {
                    "report_not_found" ->
                        R.string.fragment_theses_report_not_found

                    "report_signed" ->
                        R.string.fragment_theses_sign_report_signed

                    "report_not_signable" ->
                        R.string.fragment_theses_sign_not_signable

                    else -> R.string.fragment_theses_unknown_error
                }

                FragmentNavigator.showSnackbarRes(fragment.binding.root, message)
            } finally {
                fragment.updateSignButton(false)
            }
        }
    }
}
