package pl.edu.velvaro.mobilny.search

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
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
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.texts
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForText
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.PagesDriver
import pl.edu.velvaro.mobilny.course.CourseFragment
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
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_search) as MenuItem)
        val search = activity.waitForScreen<SearchFragment>()
        AppRobot.waitUntil { search.viewModel.modelData.value != null }
        search.searchView.setQuery(query, true)
        AppRobot.waitUntil { search.viewModel.filterText == query }
        return activity to search
    }

    @Test
    fun allShowsTwoOfEachAndMoreOpensTheTab() {
        val (activity, search) = search("a")
        val texts = activity.waitForText("Programming")
        assertTrue(texts.containsAll(listOf("Students", "Kowalska Anna", "Zielińska Ewa", "Employees", "Nowak Jan",
            "Faculty of Mathematics and Computer Science", "Assistant professor", "Courses", "Units", "Faculty of Physics")))
        assertEquals(2, texts.count { it == "Calculus I" || it == "Databases" || it == "Programming" })

        more(search, "Courses").performClick()
        activity.waitForText("Databases")
        assertTrue(search.searchBinding.selectorView.findViewById<ViewGroup>(R.id.selectorItems).getChildAt(3).isSelected)
    }

    @Test
    fun aTabLoadsTheNextPageOnceAtTheBottom() {
        val courses = standIn.data.withObjectProperty("courses")
        (1..25).forEach { courses.putObject("X-$it").put("id", "X-$it").putObject("name").put("en", "Extra course $it") }
        val (activity, search) = search("Extra")
        activity.waitForText("Extra course 1")
        search.searchBinding.selectorView.clickItem(3)
        AppRobot.waitUntil { search.recyclerView.adapter!!.itemCount > 20 }
        repeat(3) {
            search.recyclerView.smoothScrollToPosition(search.recyclerView.adapter!!.itemCount - 1)
            AppRobot.waitUntil(2_000) { search.viewModel.modelData.value!!.courses.size == 25 }
        }
        assertEquals(25, search.viewModel.modelData.value!!.courses.size)
        activity.waitForText("Extra course 25")
    }

    @Test
    fun openingAPersonAndACourse() {
        val (activity, _) = search("a")
        activity.tap("Kowalska Anna")
        activity.waitForScreen<UserDisplayFragment>()
        activity.onBackPressed()
        runCatching { activity.waitForText("Calculus I") }.onFailure { println("DEBUG shown=" + activity.supportFragmentManager.findFragmentById(R.id.fragment_container) + " texts=" + activity.window.decorView.texts()) }
        activity.tap("Calculus I")
        activity.waitForScreen<CourseFragment>()
        activity.waitForText("MAT-101")
    }

    @Test
    fun nothingFound() {
        val (activity, _) = search("qwerty")
        activity.waitForText("Nothing found")
    }

    /** The "more" button of category's header. */
    private fun more(search: SearchFragment, category: String): View {
        val recycler = search.recyclerView
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { it is CategoryItemView && it.textViewCategory.text == category }.let { (it as CategoryItemView).textViewMoreText }
    }
}
