package search

import pl.edu.velvaro.mobilny.search.SearchFragment

/**
 * Callable that selects the students tab (index 1) of the fragment's tabs.
 */
internal class SelectStudentsTabLambda(
    private val fragment: SearchFragment
) : () -> Unit {
    override fun invoke() {
        fragment.searchBinding.selectorView.clickItem(1)
    }
}
