/*
 * An action taking no arguments. Each call adds a new surveys list screen through the dashboard
 * fragment's parent fragment manager.
 */
package app.dashboard

import app.util2.FragmentNavigator
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.surveys.SurveysListFragment

class OpenSurveysAction(private val fragment: DashboardFragment) : () -> Unit {

    override fun invoke() {
        FragmentNavigator.addFragment(SurveysListFragment(), fragment.parentFragmentManager)
    }
}
