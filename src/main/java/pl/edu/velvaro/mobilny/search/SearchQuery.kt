package pl.edu.velvaro.mobilny.search

import genericlist.GenericListNoItems
import genericlist.ListItem
import pl.edu.uj.mobilny.R

/**
 * Takes text as the search's query; on a shown screen the search runs again with it (once the
 * caller has handed the query to the view model too).
 */
internal fun SearchFragment.updateFilterText(text: String) {
    filterText = text
    if (isResumed) view?.post { refreshData() }
}

/**
 * The row shown when nothing was found.
 */
internal val SearchFragment.placeholderItem: Lazy<ListItem>
    get() = lazyOf(GenericListNoItems(getString(R.string.message_no_results)))
