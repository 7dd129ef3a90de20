package search

import pl.edu.velvaro.mobilny.search.SearchFragment

/**
 * Callable that selects the tab at index 4 of the fragment's tabs.
 */
internal class SelectTab4Lambda(
    private val fragment: SearchFragment
) : () -> Unit {
    override fun invoke() {
        fragment.searchBinding.selectorView.clickItem(4)
    }
}
