/*
 * On each click, builds a new EditStudentGradeFragment for one student of one exam report and
 * opens it through FragmentNavigator with the given FragmentManager.
 */
package garlezo

import android.view.View
import androidx.fragment.app.FragmentManager
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.protocols.EditStudentGradeFragment

class StudentGradeClickListener(private val report: ExamReport, private val studentId: String, private val fragmentManager: FragmentManager) : View.OnClickListener {
    override fun onClick(view: View?) {
        val fragment = EditStudentGradeFragment()
        // The ids go into the arguments Bundle before opening, under the keys PROTOCOL_ID and
        // STUDENT_ID, so they are present when the fragment starts.
        fragment.arguments = BundleUtils.bundleOf(
            "PROTOCOL_ID" to report.id,
            "STUDENT_ID" to studentId
        )
        FragmentNavigator.openFragment(fragment, fragmentManager, true)
    }
}
