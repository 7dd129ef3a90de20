/*
 * An action taking no arguments. Each call adds a new article list screen through the dashboard
 * fragment's parent fragment manager.
 */
package app.dashboard

import app.util2.FragmentNavigator
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment

class OpenArticlesAction(private val fragment: DashboardFragment) : () -> Unit {

    override fun invoke() {
        FragmentNavigator.addFragment(ArticlesListFragment(), fragment.parentFragmentManager)
    }
}
