package search

import pl.edu.velvaro.mobilny.search.SearchFragment

/**
 * Callable that selects the tab at index 1 of the fragment's tabs.
 */
internal class SelectTab1Lambda(
    private val fragment: SearchFragment
) : () -> Unit {
    override fun invoke() {
        fragment.searchBinding.selectorView.clickItem(1)
    }
}
