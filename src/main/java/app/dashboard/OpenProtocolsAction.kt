/*
 * An action taking no arguments. Each call adds a new protocols list screen through the dashboard
 * fragment's parent fragment manager.
 */
package app.dashboard

import app.util2.FragmentNavigator
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.protocols.ProtocolsListFragment

class OpenProtocolsAction(private val fragment: DashboardFragment) : () -> Unit {

    override fun invoke() {
        FragmentNavigator.addFragment(ProtocolsListFragment(), fragment.parentFragmentManager)
    }
}
