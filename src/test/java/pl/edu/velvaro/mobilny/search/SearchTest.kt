/*
 * Robolectric tests of the search screen: the all-categories view with its More links, paging
 * within one category tab, opening a person, course, unit or employee's faculty from the results,
 * and an empty result. Each test starts with search(query), which signs in a student through
 * PagesDriver, opens search from the toolbar and returns once the view model has loaded and taken
 * the query. Results are read through items, straight from the adapter's values, so the checks do
 * not depend on which rows are laid out on screen.
 */
package pl.edu.velvaro.mobilny.search

import android.view.MenuItem
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listitems.ListItemCourse
import app.listitems.ListItemEmployee
import app.listitems.ListItemUnit
import app.listitems.MoreInfoItem
import app.listitems.SearchResultsAdapter
import ui.lists.CategoryItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.waitForScreen
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.tap
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForText
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.PagesDriver
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule
    val standIn = StandInRule()

    /** The toolbar's search opens the search screen, where query is submitted. */
    private fun search(query: String): Pair<MainActivity, SearchFragment> {
        PagesDriver.signInStudent(standIn)
        val activity = AppRobot.startMain()
        // Calls the activity's menu handler with a Robolectric menu item, as a tap on the
        // toolbar's search action would.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_search) as MenuItem)
        val search = activity.waitForScreen<SearchFragment>()
        // The query is submitted only after the screen's data has arrived.
        AppRobot.waitUntil { search.viewModel.modelData.value != null }
        search.searchView.setQuery(query, true)
        // Returns only once the view model holds the query as its filter text.
        AppRobot.waitUntil { search.viewModel.filterText == query }
        return activity to search
    }

    @Test
    fun allShowsTwoOfEachAndMoreOpensTheTab() {
        val (_, search) = search("a")
        // Units are the last category listed, so their arrival means the whole list has been
        // built.
        AppRobot.waitUntil { items(search).any { it is ListItemUnit } }
        val items = items(search)
        // One More header per category, in this order.
        assertEquals(listOf("Students", "Employees", "Courses", "Units"), items.filterIsInstance<MoreInfoItem>().map { it.text })
        // Only two courses show in the all view.
        assertEquals(listOf("Calculus I", "Programming"), items.filterIsInstance<ListItemCourse>().map { it.name })
        // single fails if the all view shows more or fewer than one employee.
        val employee = items.filterIsInstance<ListItemEmployee>().single()
        assertEquals(listOf("Faculty of Mathematics and Computer Science", "Assistant professor"), listOf(employee.unit, employee.position))

        val courses = items.indexOfFirst { it is MoreInfoItem && it.text == "Courses" }
        // The "Courses" header's row as the list binds it (binding it here keeps the test off the
        // list's layout timing).
        @Suppress("UNCHECKED_CAST")
        val adapter = search.recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creates and binds a holder for the Courses header's position, as the list would when
        // showing it.
        val header = adapter.createViewHolder(search.recyclerView, adapter.getItemViewType(courses))
        adapter.bindViewHolder(header, courses)
        (header.itemView as CategoryItemView).textViewMoreText.performClick()
        // After More, the courses list grows to ten entries.
        AppRobot.waitUntil { items(search).filterIsInstance<ListItemCourse>().size == 10 }
        // The selector's fourth item, the Courses tab, is now the selected one.
        assertTrue(search.searchBinding.selectorView.findViewById<ViewGroup>(R.id.selectorItems).getChildAt(3).isSelected)
    }

    @Test
    fun aTabLoadsTheNextPageOnceAtTheBottom() {
        // The courses object of the data, to which extra courses are added below.
        val courses = standIn.data.withObjectProperty("courses")
        (1..25).forEach { courses.putObject("X-$it").put("id", "X-$it").putObject("name").put("en", "Extra course $it") }
        val (activity, search) = search("Extra")
        activity.waitForText("Extra course 1")
        // Switches to the fourth selector item, the Courses tab as in the test above.
        search.searchBinding.selectorView.clickItem(3)
        // More than 20 items means the first page has arrived.
        AppRobot.waitUntil { search.recyclerView.adapter!!.itemCount > 20 }
        // Scrolls to the end three times, each time waiting with a limit of 2_000 for all 25
        // courses; the later scrolls come after the last page.
        repeat(3) {
            search.recyclerView.smoothScrollToPosition(search.recyclerView.adapter!!.itemCount - 1)
            AppRobot.waitUntil(2_000) { search.viewModel.modelData.value!!.courses.size == 25 }
        }
        // Exactly 25: reaching the bottom again loaded no course twice.
        assertEquals(25, search.viewModel.modelData.value!!.courses.size)
        activity.waitForText("Extra course 25")
    }

    @Test
    fun openingAPersonAndACourse() {
        val (activity, search) = search("Kowalska")
        activity.tap("Kowalska Anna")
        activity.waitForScreen<UserDisplayFragment>()
        activity.onBackPressed()
        activity.waitForScreen<SearchFragment>()
        search.searchView.setQuery("Calculus", true)
        activity.tap("Calculus I")
        activity.waitForScreen<CourseFragment>()
        activity.waitForText("MAT-101")
    }

    @Test
    fun openingAUnitAndAnEmployeesFaculty() {
        val (activity, search) = search("Physics")
        activity.tap("Faculty of Physics")
        activity.waitForScreen<UnitFragment>()
        activity.onBackPressed()
        activity.waitForScreen<SearchFragment>()
        search.searchView.setQuery("Nowak", true)
        // The employee row's faculty text opens that unit's screen.
        activity.tap("Faculty of Mathematics and Computer Science")
        activity.waitForScreen<UnitFragment>()
    }

    @Test
    fun nothingFound() {
        val (activity, _) = search("qwerty")
        activity.waitForText("Nothing found")
    }

    /**
     * Empty when the adapter is not a SearchResultsAdapter or has no values yet.
     */
    private fun items(search: SearchFragment) = (search.recyclerView.adapter as? SearchResultsAdapter)?.values.orEmpty()
}
