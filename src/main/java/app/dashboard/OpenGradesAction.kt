/*
 * An action taking no arguments. Each call adds a new grades screen through the dashboard
 * fragment's parent fragment manager.
 */
package app.dashboard

import app.util2.FragmentNavigator
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment

class OpenGradesAction(private val fragment: DashboardFragment) : () -> Unit {

    override fun invoke() {
        FragmentNavigator.addFragment(GradesFragment(), fragment.parentFragmentManager)
    }
}
