package search

import pl.edu.velvaro.mobilny.search.SearchFragment

/**
 * Callable that selects the tab at index 2 of the fragment's tabs.
 */
internal class SelectTab2Lambda(
    private val fragment: SearchFragment
) : () -> Unit {
    override fun invoke() {
        fragment.searchBinding.selectorView.clickItem(2)
    }
}
