package search

import pl.edu.velvaro.mobilny.search.SearchFragment

/**
 * Callable that selects the units tab (index 4) of the fragment's tabs.
 */
internal class SelectUnitsTabLambda(
    private val fragment: SearchFragment
) : () -> Unit {
    override fun invoke() {
        fragment.searchBinding.selectorView.clickItem(4)
    }
}
