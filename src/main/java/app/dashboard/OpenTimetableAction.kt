/*
 * An action taking no arguments. Each call adds a new timetable screen through the dashboard
 * fragment's parent fragment manager.
 */
package app.dashboard

import app.util2.FragmentNavigator
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.timetable.TimetableFragment

class OpenTimetableAction(private val fragment: DashboardFragment) : () -> Unit {
    override fun invoke() {
        FragmentNavigator.addFragment(TimetableFragment(), fragment.parentFragmentManager)
    }
}
