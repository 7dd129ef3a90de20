/*
 * Shows search results for a query in five scopes: all, students, employees, courses and units. It
 * builds on UsosListFragment, with SearchViewModel holding the scope, the filter text and the
 * loaded SearchModel. A query arrives either as a "FILTER_TEXT" argument when the view is created
 * or through the toolbar SearchView on submit, and both paths set viewModel.filterText and call
 * deleteCacheFile. The selector tabs only change viewModel.scope and rebind data that is already
 * loaded, and createItems turns the SearchModel into rows for that scope. createMainView must run
 * before recyclerView is read, because searchBinding is assigned there.
 */
package pl.edu.velvaro.mobilny.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import models.TimestampedModel
import app.listitems.CourseListItem
import app.listitems.EmployeeListItem
import app.listitems.MoreInfoItem
import app.listitems.PlaceholderListItem
import app.listitems.SearchResultsAdapter
import app.listitems.UnitListItem
import app.listitems.UserListItem
import genericlist.ListItem
import localization.localized
import pl.edu.uj.mobilny.databinding.FragmentSearchBinding
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.search.SearchScope.ALL
import pl.edu.velvaro.mobilny.search.SearchScope.COURSES
import pl.edu.velvaro.mobilny.search.SearchScope.EMPLOYEES
import pl.edu.velvaro.mobilny.search.SearchScope.STUDENTS
import pl.edu.velvaro.mobilny.search.SearchScope.UNITS
import pl.edu.velvaro.mobilny.search.views.SelectorView
import model.search.SearchModel
import search.LoadSearchPageCoroutine
import search.SelectStudentsTabLambda
import search.SelectEmployeesTabLambda
import search.SelectCoursesTabLambda
import search.SelectUnitsTabLambda
import app.util.attributeColor
import ui.hideView
import ui.showNavigationBar

class SearchFragment : UsosListFragment<SearchViewModel, SearchModel>(SearchViewModel::class) {
    /**
     * Assigned only in createMainView, so reading recyclerView earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var searchBinding: FragmentSearchBinding
    override val recyclerView get() = searchBinding.recyclerView
    override val titleResId = R.string.fragment_search_title
    override val emptyMessageResId = R.string.message_no_results
    override val searchHintResId = R.string.fragment_search_hint
    val layoutIdForPaging = 0
    /**
     * Returns the list unchanged, so the base class does no local filtering of the rows; the query
     * is handed to viewModel.filterText instead.
     */
    override fun filterElements(query: String, elements: List<ListItem>) = elements
    override val isSwipeRefreshEnabled = false
    override val navigationItemId = R.id.nav_none

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Rebinds the model already held in modelData, so switching tabs regroups existing results
     * without a new request; when modelData has no value yet, nothing is redrawn here.
     */
    private fun setFilterAndRefresh(scope: SearchScope) {
        viewModel.scope = scope
        viewModel.modelData.value?.let { bindData(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The argument is applied only while filterText is blank, so when the view is recreated it
        // does not overwrite a query that is already set.
        if (filterText.isBlank()) {
            arguments?.getString("FILTER_TEXT")?.let {
                updateFilterText(it)
                viewModel.filterText = it
                // These are the same steps as a submitted query in onPrepareOptionsMenu, except
                // that no progress indicator is shown here.
                viewModel.deleteCacheFile()
            }
        }

        return view
    }

    override fun showElements(elements: List<ListItem>) {
        // Records the first visible item and how far it is scrolled past its top, e.g. item 5 with
        // top at -40 px gives (5, 40); with a layout manager other than LinearLayoutManager this
        // is null and no position is restored.
        val recyclerViewPosition = recyclerView.layoutManager.let { layoutManager ->
            (layoutManager as? LinearLayoutManager)?.run {
                val position = findFirstVisibleItemPosition()
                val offset = -(findViewByPosition(position)?.top ?: 0)
                position to offset
            }
        }

        // The position is read before the base call and reapplied after it, so rebinding after a
        // tab switch or a new page keeps the user's place in the list.
        super.showElements(elements)

        recyclerViewPosition?.let { (position, offset) ->
            recyclerView.scrollToPosition(position)
            // scrollToPosition puts the item at the top, and scrollBy then moves it back by the
            // recorded pixels, e.g. 40 px for the example above.
            recyclerView.scrollBy(0, offset)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // If the menu has no action_search item, none of the listeners below are installed.
        menu.findItem(R.id.action_search)?.run {
            setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    // Expanding tints the status bar with the theme's colorPrimaryDark, and
                    // collapsing sets it back to transparent.
                    setStatusBarColor(requireContext().attributeColor(R.attr.colorPrimaryDark))
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    setStatusBarColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
                    showNavigationBar()
                    // Collapsing also restores the navigation bar and hides the wrapper's root
                    // view.
                    hideView(wrapperBinding.root)
                    return true
                }
            })

            searchView.run {
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    // Returning true marks the submit as handled by this listener, so the
                    // SearchView does not run its default action.
                    override fun onQueryTextSubmit(query: String): Boolean {
                        updateFilterText(query)
                        viewModel.filterText = query
                        viewModel.deleteCacheFile()
                        showProgress()
                        return true
                    }

                    // Returning false on each keystroke means text changes alone start no search;
                    // only a submit does.
                    override fun onQueryTextChange(query: String) = false
                })

                // Opens the search field at once instead of showing only the search icon.
                isIconified = false

                // Returning true tells SearchView the close is handled, so its own clearing and
                // iconifying is skipped; the screen is instead left through a back press.
                setOnCloseListener {
                    hideView(wrapperBinding.root)
                    activity?.onBackPressed()
                    true
                }
            }
        }
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        return SearchResultsAdapter(elements, parentFragmentManager)
    }

    /**
     * Example in ALL: with 5 students, no employees, 3 courses and 1 unit, this gives header+2,
     * header+2 and header+1, which is 8 rows with no paging row; empty sections become null
     * through takeIf and are dropped by listOfNotNull.
     */
    override fun createItems(model: SearchModel): List<ListItem> {
        // In the ALL scope every section shows its first two results under a header
        // that switches the search to that section's scope.
        val items = model.run {
            // Inside with(viewModel), scope and the hasNextPage flags come from the view model,
            // while this@run names the SearchModel's lists.
            with(viewModel) {
                val students =
                    when (scope) {
                        ALL -> this@run.students.take(2)
                        STUDENTS -> this@run.students
                        else -> emptyList()
                    }.map {
                        UserListItem(it)
                    }.let {
                        if (scope == ALL && it.isNotEmpty()) {
                            listOf(MoreInfoItem(
                                requireContext().getString(R.string.fragment_search_students),
                                SelectStudentsTabLambda(this@SearchFragment)
                            )) + it
                        } else {
                            it
                        }
                    }.takeIf { it.isNotEmpty() }

                val employees =
                    when (scope) {
                        ALL -> this@run.employees.take(2)
                        EMPLOYEES -> this@run.employees
                        else -> emptyList()
                    }.map {
                        // Only the first employment position supplies faculty and position text;
                        // with no positions, facultyId is empty and showPositionInfo is false, and
                        // displayCurrent is true only for two or more positions.
                        val employeeInfo = it.employmentPositionModelList.firstOrNull()
                        EmployeeListItem(
                            user = it,
                            faculty = employeeInfo?.facultyName.localized(),
                            facultyId = employeeInfo?.facultyId.orEmpty(),
                            position = employeeInfo?.positionName.localized(),
                            showPositionInfo = employeeInfo != null,
                            displayCurrent = it.employmentPositionModelList.size > 1,
                            showTitles = it.titles?.fullTitles.orEmpty().isNotBlank()
                        )
                    }.let {
                        if (scope == ALL && it.isNotEmpty()) {
                            listOf(MoreInfoItem(
                                requireContext().getString(R.string.fragment_search_employees),
                                SelectEmployeesTabLambda(this@SearchFragment)
                            )) + it
                        } else {
                            it
                        }
                    }.takeIf { it.isNotEmpty() }

                val courses =
                    when (scope) {
                        ALL -> this@run.courses.take(2)
                        COURSES -> this@run.courses
                        else -> emptyList()
                    }.map {
                        // termId is taken from the first conducted term, or is empty when the
                        // course lists none.
                        CourseListItem(
                            courseId = it.courseId.orEmpty(),
                            courseName = it.name.localized(),
                            termId = it.termsConducted.firstOrNull()?.id.orEmpty()
                        )
                    }.let {
                        if (scope == ALL && it.isNotEmpty()) {
                            listOf(MoreInfoItem(
                                requireContext().getString(R.string.fragment_search_courses),
                                SelectCoursesTabLambda(this@SearchFragment)
                            )) + it
                        } else {
                            it
                        }
                    }.takeIf { it.isNotEmpty() }

                val units =
                    when (scope) {
                        ALL -> this@run.units.take(2)
                        UNITS -> this@run.units
                        else -> emptyList()
                    }.map {
                        // Missing id, address or logo URL become empty strings, so UnitListItem
                        // always receives non-null text.
                        UnitListItem(
                            id = it.id.orEmpty(),
                            name = it.name.localized(),
                            address = it.postalAddress.orEmpty(),
                            logoUrl = it.getLogoUrl().orEmpty()
                        )
                    }.let {
                        if (scope == ALL && it.isNotEmpty()) {
                            listOf(MoreInfoItem(
                                requireContext().getString(R.string.fragment_search_units),
                                SelectUnitsTabLambda(this@SearchFragment)
                            )) + it
                        } else {
                            it
                        }
                    }.takeIf { it.isNotEmpty() }

                // ALL maps to false, so the combined view never gets a paging row even when a
                // section has more results.
                val hasNextPage = when (scope) {
                    STUDENTS -> hasNextPageStudents
                    EMPLOYEES -> hasNextPageEmployees
                    COURSES -> hasNextPageCourses
                    UNITS -> hasNextPageUnits
                    else -> false
                }

                // A single PlaceholderListItem is appended after all sections only when the
                // current scope reports another page.
                val paginationItem = PlaceholderListItem().takeIf { hasNextPage }?.run { listOf(this) }

                listOfNotNull(students, employees, courses, units, paginationItem)
                    .flatten()
                    .takeIf { it.isNotEmpty() }
            }
        } ?: listOf(placeholderItem.value)
        return items
    }

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated unattached and then added to container by hand; container!! throws
        // if the fragment has no container.
        val rootView = inflater.inflate(
            R.layout.fragment_search, container, false
        )
        container!!.addView(rootView)

        // Views are looked up by ID, and a layout lacking one throws NullPointerException with
        // that ID's resource name.
        val resultsView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.recyclerView))
            )
        val selectorView = rootView.findViewById<SelectorView>(R.id.selectorView)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.selectorView))
            )

        // The cast requires the layout's root to be a LinearLayout, otherwise it throws
        // ClassCastException.
        searchBinding = FragmentSearchBinding(
            rootView as LinearLayout,
            resultsView,
            selectorView
        )

        // Tabs appear in this order; each callback ignores the index and TextView it receives and
        // only switches the scope.
        selectorView.setItems(
            listOf(
                R.string.fragment_search_all to { _: Int, _: TextView ->
                    setFilterAndRefresh(ALL)
                },
                R.string.fragment_search_students to { _: Int, _: TextView ->
                    setFilterAndRefresh(STUDENTS)
                },
                R.string.fragment_search_employees to { _: Int, _: TextView ->
                    setFilterAndRefresh(EMPLOYEES)
                },
                R.string.fragment_search_courses to { _: Int, _: TextView ->
                    setFilterAndRefresh(COURSES)
                },
                R.string.fragment_search_units to { _: Int, _: TextView ->
                    setFilterAndRefresh(UNITS)
                }
            )
        )

        // recyclerView resolves through searchBinding, so this block has to come after the
        // assignment above.
        recyclerView.run {
            // Loads the next page once the list can no longer scroll down.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    // Direction 1 means downward, so the check is true once the list cannot scroll
                    // further down.
                    if (!recyclerView.canScrollVertically(1)) {
                        viewModel.runTask(LoadSearchPageCoroutine(viewModel, null))
                    }
                }
            })

            // showElements relies on this being a LinearLayoutManager to save and restore the
            // scroll position.
            layoutManager = LinearLayoutManager(requireContext())
        }

        // This is the same view that was already added to container above.
        return searchBinding.root
    }
}
