/*
 * Runs a next-page load for the search view model only when the current scope's model reports
 * another page and no load for that view model is already running. The extension helpers below
 * forward page fetches and in-place model updates to the view model.
 */
package search

import java.util.Collections
import java.util.WeakHashMap
import kotlin.coroutines.Continuation
import model.search.SearchModel
import pl.edu.velvaro.mobilny.search.SearchScope
import pl.edu.velvaro.mobilny.search.SearchViewModel

/**
 * Loads the next page of the current tab (loadSearchPage), when it has one and no page is being
 * loaded already.
 */
class LoadSearchPageCoroutine(
    private val viewModel: SearchViewModel,
    @Suppress("unused") private val continuation: Continuation<Unit>?
) : suspend () -> Unit {

    override suspend fun invoke() {
        val model = viewModel.modelData.value ?: return
        val hasNextPage = when (viewModel.scope) {
            SearchScope.STUDENTS -> model.hasNextPageStudents
            SearchScope.EMPLOYEES -> model.hasNextPageEmployees
            SearchScope.COURSES -> model.hasNextPageCourses
            SearchScope.UNITS -> model.hasNextPageUnits
            else -> false
        }
        // add returns false when this view model is already in the set, so a call made during a
        // running load does nothing.
        if (!hasNextPage || !loading.add(viewModel)) return
        try {
            viewModel.loadSearchPage()
        } finally {
            // This runs even when the load throws or is cancelled, so a failed load doesn't block
            // later ones.
            loading.remove(viewModel)
        }
    }

    private companion object {
        /**
         * This set is shared by every instance, and its weak keys don't keep a view model
         * reachable.
         */
        val loading: MutableSet<SearchViewModel> = Collections.newSetFromMap(WeakHashMap())
    }
}

internal suspend fun SearchViewModel.fetchStudentPage(page: Int) = SearchViewModel.fetchStudentPage(this, page)

internal suspend fun SearchViewModel.fetchEmployeePage(page: Int) = SearchViewModel.fetchEmployeePage(this, page)

internal suspend fun SearchViewModel.fetchCoursePage(page: Int) = SearchViewModel.fetchCoursePage(this, page)

internal suspend fun SearchViewModel.fetchUnitPage(page: Int) = SearchViewModel.fetchUnitPage(this, page)

/**
 * Changes the shown model in place and shows it again.
 */
internal fun SearchViewModel.updateModelData(block: SearchModel.() -> Unit) = updateModel { it.block() }
