/*
 * Exercises the tests screens under Robolectric. Each test signs user 100001 in through
 * GroupCDriver, starts MainActivity and drives the tests list, the GarleZoFragment tree and the
 * points chart by clicking rows and waiting for the StandInRule's answers. Row contents are
 * compared as flat lists of shown TextView strings, so the assertions depend on the order of
 * TextViews in each row layout. Moves inside the tree are detected through the fragment's
 * TEST_NODE_CURRENT argument, and the tree list is looked up again after each move because the
 * shown fragment can change.
 */
package pl.edu.velvaro.mobilny.tests

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.tests.points.PointsNodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.tests.GroupCDriver.click
import pl.edu.velvaro.mobilny.tests.GroupCDriver.open
import pl.edu.velvaro.mobilny.tests.GroupCDriver.row
import pl.edu.velvaro.mobilny.tests.GroupCDriver.rows
import pl.edu.velvaro.mobilny.tests.GroupCDriver.screen
import pl.edu.velvaro.mobilny.tests.GroupCDriver.texts
import pl.edu.velvaro.mobilny.tests.GroupCDriver.waitFor
import pl.edu.velvaro.mobilny.tests.GroupCDriver.waitForList
import pl.edu.velvaro.mobilny.tests.views.PointChartView
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class TestsTest {
    /**
     * Declared with a getter target so JUnit applies the rule around every test. signIn and the
     * data lookups reach the StandInRule through this property.
     */
    @get:Rule
    val standIn = StandInRule()

    /**
     * Assumes a fragment with a view is shown. If either is missing, the !! makes the test fail
     * with a NullPointerException instead of returning null.
     */
    private fun MainActivity.list(): RecyclerView = screen!!.view!!.findViewById(R.id.recyclerView)

    private fun MainActivity.tree(): RecyclerView {
        // Waits for more than one row, so a tree showing only its first row is not yet taken as
        // loaded.
        waitFor { (screen as? GarleZoFragment)?.view?.findViewById<RecyclerView>(R.id.testsList)?.childCount ?: 0 > 1 }
        return screen!!.view!!.findViewById(R.id.testsList)
    }

    /**
     * Puts the app on the tests list for user 100001. It returns only once TestsListFragment's
     * list has at least one row, so callers can read rows at once.
     */
    private fun myTests(): MainActivity {
        GroupCDriver.signIn(standIn, "100001")
        return GroupCDriver.startMain().also { it.open(R.id.nav_tests); it.waitForList<TestsListFragment>(R.id.recyclerView) }
    }

    @Test
    fun myTestsListTheTermsTestsNewestFirstWithTheirGroups() {
        val activity = myTests()
        // Rows with no shown text are dropped, so indexes 0 and 1 count only rows that display
        // something.
        val tests = activity.list().rows().map { it.texts() }.filter { it.isNotEmpty() }
        // Newest first: Algorithms comes before Calculus I. The second text joins the group
        // description and the course code.
        assertEquals(listOf("Algorithms", "All participants, INF-220"), tests[0].take(2))
        assertEquals(listOf("Calculus I", "Groups 1, 3, MAT-101"), tests[1].take(2))

        (activity.screen as TestsListFragment).run { filterText = "calc"; applyFilter() }
        // The filter "calc" keeps only Calculus I, so matching ignores case.
        assertEquals(listOf("Calculus I"), activity.list().rows().map { it.texts() }.filter { it.isNotEmpty() }.map { it[0] })
    }

    @Test
    fun aTestsTreeShowsMyResultsAndOpensItsFolders() {
        val activity = myTests()
        activity.list().row(1).findViewById<View>(R.id.container).click()
        var tree = activity.tree()
        assertEquals(listOf("Calculus I", "MAT-101", "2024Z"), tree.row(0).texts().take(3))
        // A folder row shows the user's points against the folder's maximum.
        assertEquals(listOf("Tests", "7.5 of 20 pts"), tree.row(1).texts())
        assertEquals(listOf("Final grade", "4"), tree.row(2).texts())
        // The tree holds only the header, one folder and the final grade.
        assertEquals(3, tree.adapter!!.itemCount)

        tree.row(1).findViewById<View>(R.id.container).click()
        // Waiting on the argument rather than on rows, because the old tree still has rows while
        // the folder opens.
        waitFor { (activity.screen as? GarleZoFragment)?.arguments?.getString("TEST_NODE_CURRENT") == "F1" }
        tree = activity.tree()
        // A folder with no minimum shows only its maximum.
        tree.row(0).findViewById<View>(R.id.titleContainer).click()
        // Expanding the title loads the folder's limits asynchronously, so the test waits for the
        // "Max." text.
        waitFor { tree.row(0).texts().any { it.startsWith("Max.") } }
        assertTrue(tree.row(0).texts().none { it.startsWith("From") })
        assertEquals(listOf("Test 1", "7.5"), tree.row(1).texts())
        // Test 2's points are hidden from the student: its row shows a dash, and the not-visible
        // icon is on.
        val hidden = tree.row(2) as PointsNodeView
        assertEquals(listOf("Test 2", "—"), hidden.texts())
        assertEquals(View.VISIBLE, hidden.summaryNotVisibleIcon.visibility)
        tree.row(1).findViewById<View>(R.id.basicPointsInfoContainer).click()
        // Expanding a task's basic info adds its maximum, date, grader and grade text once they
        // load.
        waitFor { tree.row(1).texts().containsAll(listOf("Max. 10 pts", "2024-11-05 10:00", "Jan Nowak", "Good")) }
    }

    @Test
    fun anExpandedTaskShowsTheDistributionOfPoints() {
        val activity = myTests()
        activity.list().row(1).findViewById<View>(R.id.container).click()
        activity.tree().row(1).findViewById<View>(R.id.container).click()
        waitFor { (activity.screen as? GarleZoFragment)?.arguments?.getString("TEST_NODE_CURRENT") == "F1" }
        val task = activity.tree().row(1) as PointsNodeView
        // The chart appears only after the task is expanded and its distribution has loaded.
        task.basicInfoContainer.click()
        val chart = task.findViewById<PointChartView>(R.id.chart)
        waitFor { chart.visibility == View.VISIBLE }
        // two students have 7.5 points, one has 9, in buckets of 1.2 points from 0 to 10
        val bars = chart.data.dataSets[0].entries.map { chart.xAxis.valueFormatter.getFormattedValue(it.x) to it.y }.filter { it.second > 0 }
        // Buckets are 1.2 wide from 0. Both 7.5 scores fall in [7.2; 8.4), where 7.2 = 6 × 1.2,
        // and the 9 falls in [8.4; 9.6). Empty buckets were filtered out above.
        assertEquals(listOf("[7.2; 8.4)" to 2f, "[8.4; 9.6)" to 1f), bars)
    }

    @Test
    fun theNewTestNotificationOpensTheTreeAtItsNode() {
        GroupCDriver.signIn(standIn, "100001")
        // These extras ask for tree T1 opened at node K2, which lives in folder F1.
        val activity = GroupCDriver.startMain(mapOf("ACTION" to "NEW_TEST", "TEST_ROOT_NODE_ID" to "T1", "TEST_OPEN_NODE_ID" to "K2"))
        waitFor { (activity.screen as? GarleZoFragment)?.arguments?.getString("TEST_NODE_CURRENT") == "F1" }
        val tree = activity.tree()
        // K2 is Test 2, the third row of folder F1.
        assertEquals("Test 2", tree.row(2).texts()[0])
        // The notification opens the tree with entries on the back stack beneath it, not as a
        // single screen.
        assertTrue(activity.supportFragmentManager.backStackEntryCount >= 2)
    }
}
