/*
 * An action taking no arguments. Each call adds a new payments screen through the dashboard
 * fragment's parent fragment manager.
 */
package app.dashboard

import app.util2.FragmentNavigator
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.payments.PaymentsFragment

class OpenPaymentsAction(private val fragment: DashboardFragment) : () -> Unit {

    override fun invoke() {
        FragmentNavigator.addFragment(PaymentsFragment(), fragment.parentFragmentManager)
    }
}
