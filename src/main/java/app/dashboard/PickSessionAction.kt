/*
 * When invoked, launches the session-picking flow for an exam report in the dashboard fragment's
 * lifecycle scope.
 */
package app.dashboard

import android.widget.LinearLayout
import grades.GradesState
import lifecycle.LifecycleScopes
import lifecycle.launchWhenActive
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

class PickSessionAction(
    val report: ExamReport,
    val fragment: DashboardFragment,
    layout: LinearLayout,
    state: GradesState
) : () -> Unit {
    override fun invoke() {
        // The coroutine reads report and fragment back from this action, so both are shared with
        // it while it runs.
        LifecycleScopes.getLifecycleScope(fragment)
            .launchWhenActive { EditExamSessionCoroutine(this@PickSessionAction).run() }
    }

}
