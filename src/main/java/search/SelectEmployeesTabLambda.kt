package search

import pl.edu.velvaro.mobilny.search.SearchFragment

/**
 * Callable that selects the employees tab (index 2) of the fragment's tabs.
 */
internal class SelectEmployeesTabLambda(
    private val fragment: SearchFragment
) : () -> Unit {
    override fun invoke() {
        fragment.searchBinding.selectorView.clickItem(2)
    }
}
