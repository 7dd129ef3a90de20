/*
 * On click, opens the diploma exam report signing screen for this report, passing its id under
 * report_id, through the given fragment manager. Nothing happens when isValidId rejects the id.
 */
package app.ui

import android.view.View
import androidx.fragment.app.FragmentManager
import app.util2.isValidId
import app.util2.navigateTo
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import androidx.core.os.bundleOf

class SignReportClickListener(
    private val report: DiplomaExamReport,
    private val fragmentManager: FragmentManager
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (report.id.isValidId()) {
            report.id.let {
                SignDiplomaExamReportFragment()
                    .apply {
                        setArguments(bundleOf("report_id" to it))
                    }
                    .navigateTo(fragmentManager)
            }
        }
    }
}
