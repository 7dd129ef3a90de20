package search

import pl.edu.velvaro.mobilny.search.SearchFragment

/**
 * Callable that selects the courses tab (index 3) of the fragment's tabs.
 */
internal class SelectCoursesTabLambda(
    private val fragment: SearchFragment
) : () -> Unit {
    override fun invoke() {
        fragment.searchBinding.selectorView.clickItem(3)
    }
}
