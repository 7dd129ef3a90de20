/*
 * Robolectric tests of the lecturer's tests screens: the list of tests, their node tree, grading
 * by points and grades, node visibility, and the prompt when the write scope is missing. Each test
 * signs in as 200001 through GroupCDriver and starts MainActivity on the employee tests item. It
 * then works rows of RecyclerViews with GroupCDriver's helpers. Expected values are read back from
 * the rule's data, mainly the crstests node K1, which some tests also edit beforehand to set up a
 * case.
 */
package pl.edu.velvaro.mobilny.welranor

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.welranor.ui.EditPointsView
import app.welranor.ui.EmployeeGradeView
import garlezo.TestNodesClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.crstests.TestNode
import pl.edu.velvaro.mobilny.tests.GroupCDriver
import pl.edu.velvaro.mobilny.tests.GroupCDriver.click
import pl.edu.velvaro.mobilny.tests.GroupCDriver.idle
import pl.edu.velvaro.mobilny.tests.GroupCDriver.open
import pl.edu.velvaro.mobilny.tests.GroupCDriver.row
import pl.edu.velvaro.mobilny.tests.GroupCDriver.rows
import pl.edu.velvaro.mobilny.tests.GroupCDriver.screen
import pl.edu.velvaro.mobilny.tests.GroupCDriver.snackbars
import pl.edu.velvaro.mobilny.tests.GroupCDriver.texts
import pl.edu.velvaro.mobilny.tests.GroupCDriver.waitFor
import pl.edu.velvaro.mobilny.tests.GroupCDriver.waitForList
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class EmployeeTestsTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter, so each use walks the data again instead of keeping a node from an earlier read.
     * withObjectProperty returns the existing object property or adds an empty one.
     */
    private val k1 get() = standIn.data.withObjectProperty("crstests").withObjectProperty("nodes").withObjectProperty("K1")

    private fun lecturer(writeScope: Boolean = true): MainActivity {
        // takeIf gives null when writeScope is false, so listOfNotNull adds nothing and the
        // sign-in has the default scopes alone.
        GroupCDriver.signIn(standIn, "200001", UsosApi.getDefaultScopes() + listOfNotNull("grades_write".takeIf { writeScope }))
        return GroupCDriver.startMain().also { it.open(R.id.nav_employee_tests) }
    }

    private fun MainActivity.nodes(): RecyclerView = waitForList<TestNodesFragment>(R.id.testsList).view!!.findViewById(R.id.testsList)

    private fun MainActivity.grading(): RecyclerView {
        // Elvis binds tighter than the comparison, so a missing screen, view or list counts as 0
        // children. Waiting for more than one child means at least one row past the header at
        // position 0 is bound.
        waitFor { (screen as? TestGradingFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0 > 1 }
        return screen!!.view!!.findViewById(R.id.recyclerView)
    }

    /** The lecturer's list, the Calculus test, its folder, then the grading of the node at row. */
    private fun MainActivity.openGrading(folder: Boolean, row: Int): RecyclerView {
        // Row 1 of the tests list is the test being graded. Row 0 is the other test, as the first
        // test shows.
        waitForList<WelraNorListFragment>(R.id.recyclerView).view!!.findViewById<RecyclerView>(R.id.recyclerView).row(1).findViewById<View>(R.id.container).click()
        // With folder, the root's row 1 is opened first. The wait for TEST_NODE_CURRENT F1 makes
        // sure the folder's list has replaced the root before row is taken from it.
        if (folder) {
            nodes().row(1).findViewById<View>(R.id.folderContainer).click()
            waitFor { screen?.arguments?.getString("TEST_NODE_CURRENT") == "F1" }
        }
        nodes().row(row).findViewById<View>(R.id.folderContainer).click()
        return grading()
    }

    /** A header's points limits, shown once it is expanded. */
    private fun View.limits(): List<String> {
        findViewById<View>(R.id.titleContainer).click()
        // Only texts ending in " pts" are kept, for example "Max. 20 pts".
        return texts().filter { it.endsWith(" pts") }
    }

    /** Types points and saves them; the message shown for the save is expected. */
    private fun EditPointsView.save(points: String, expected: String, activity: MainActivity) {
        taskPoints.setContentText(points)
        saveButton.click()
        // A save returns only after its message shows, so chained saves run one after another.
        waitFor { expected in activity.snackbars() }
    }

    @Test
    fun theTestsIConductByTermOpenTheirTreeFoldersAndGrading() {
        // A minimum of 0.00 counts as none: the folder and the task show only their maximum.
        k1.put("points_min", java.math.BigDecimal("0.00"))
        val activity = lecturer()
        val tests = activity.waitForList<WelraNorListFragment>(R.id.recyclerView).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The first two texts of a row are the test's name, then the course code and name.
        assertEquals(listOf("Algorithms quiz", "INF-220, Algorithms"), tests.row(0).texts().take(2))
        tests.row(1).findViewById<View>(R.id.container).click()
        val root = activity.nodes()
        assertEquals(listOf("Calculus tests", "MAT-101", "2024Z"), root.row(0).texts().take(3))
        // Row 0 is the header of the node shown, and rows 1 to 3 are its children.
        assertEquals(listOf("Tests", "Final grade", "Activity"), (1..3).map { root.row(it).texts()[0] })
        root.row(1).findViewById<View>(R.id.folderContainer).click()
        waitFor { activity.screen?.arguments?.getString("TEST_NODE_CURRENT") == "F1" }
        assertEquals(listOf("Test 1", "Test 2"), (1..2).map { activity.nodes().row(it).texts()[0] })
        assertEquals(listOf("Max. 20 pts"), activity.nodes().row(0).limits())
        activity.nodes().row(1).findViewById<View>(R.id.folderContainer).click()
        // Three students are graded in this task. A row's second text is that student's current
        // points.
        val students = activity.grading().rows().filterIsInstance<EditPointsView>()
        assertEquals(listOf("Anna Kowalska", "7.5"), students[0].texts().take(2))
        assertEquals(3, students.size)
        assertEquals(listOf("Max. 10 pts"), activity.grading().row(0).limits())
    }

    @Test
    fun opensFromAProfileForOneStudent() {
        val activity = lecturer()
        // Only the root's nodeId is filled in. With student 100002 passed, the grading below shows
        // that one student.
        val test = CourseTest(root = TestNode(nodeId = "T1"))
        TestNodesClickListener(test, "100002", activity.supportFragmentManager).onClick(null)
        activity.nodes().row(1).findViewById<View>(R.id.folderContainer).click()
        waitFor { activity.screen?.arguments?.getString("TEST_NODE_CURRENT") == "F1" }
        activity.nodes().row(1).findViewById<View>(R.id.folderContainer).click()
        assertEquals(listOf("Piotr Wiśniewski"), activity.grading().rows().filterIsInstance<EditPointsView>().map { it.texts()[0] })
    }

    @Test
    fun pointsAreCheckedThenSavedWithTheirStamp() {
        val activity = lecturer()
        val anna = activity.openGrading(folder = true, row = 1).row(1) as EditPointsView
        anna.save("abc", "Enter a number", activity)
        // Worked cases: "abc" is not a number, "8.55" has two decimal places, "11" is over this
        // task's maximum of 10 and "-1" is under its minimum. "8,5" with a comma is accepted and
        // stored as 8.5.
        anna.save("8.55", "Too many decimal places", activity)
        anna.save("11", "More points than the maximum", activity)
        anna.save("-1", "Fewer points than the minimum", activity)
        anna.save("8,5", "Points saved", activity)
        // Read from the data, so this checks what reached the server and not only the view.
        assertEquals("8.5", k1.path("points").path("100001").path("points").asText())
        waitFor { (activity.grading().row(1) as EditPointsView).summaryPoints.text == "8.5" }

        // A newer last_changed in the data makes the row's stamp stale. The save is refused and
        // the stored points stay 9.
        k1.withObjectProperty("points").withObjectProperty("100002").put("last_changed", "2025-03-01 00:00:00")
        val piotr = activity.grading().row(2) as EditPointsView
        piotr.save("5", "The points were modified in the meantime; reload and try again", activity)
        assertEquals("9", k1.path("points").path("100002").path("points").asText())
    }

    @Test
    fun aGradeIsSetWithItsComments() {
        val activity = lecturer()
        // Root row 3 is the Activity node, and the second EmployeeGradeView is the second student.
        // The dash shows no grade yet.
        val piotr = activity.openGrading(folder = false, row = 3).rows().filterIsInstance<EmployeeGradeView>()[1]
        assertEquals(listOf("Piotr Wiśniewski", "—"), piotr.texts().take(2))
        piotr.findViewById<View>(R.id.gradeContainer).click()
        waitFor { piotr.extendedContainer.isShown }
        piotr.gradeSelect.selectOption("5")
        waitFor { piotr.gradeSelect.selection == "5" }
        piotr.findViewById<View>(R.id.comment).findViewById<EditText>(R.id.commentText).setText("Very active")
        piotr.findViewById<View>(R.id.privateComment).findViewById<EditText>(R.id.commentText).setText("Top")
        piotr.findViewById<Button>(R.id.saveGrade).click()
        waitFor { "Grade saved" in activity.snackbars() }
        // The grade is stored under node CG1, keyed by student id, with the comment and private
        // comment kept apart.
        val saved = standIn.data.path("crstests").path("nodes").path("CG1").path("grades").path("100002")
        assertEquals(listOf("5", "Very active", "Top"), listOf("grade_value", "comment", "private_comment").map { saved.path(it).asText() })
        waitFor { activity.grading().rows().filterIsInstance<EmployeeGradeView>()[1].texts()[1] == "5" }
        // Expanded, the node's header charts the grades given.
        val header = activity.grading().row(0)
        header.findViewById<View>(R.id.titleContainer).click()
        waitFor { header.findViewById<View>(R.id.chart).visibility == View.VISIBLE }
    }

    @Test
    fun aNodeIsShownOrHiddenForStudents() {
        val activity = lecturer()
        val header = activity.openGrading(folder = true, row = 1).row(0)
        // The label follows visible_for_students. A visible node offers hiding, and the flip turns
        // the data's flag false and changes the label.
        val button = header.findViewById<Button>(R.id.buttonVisibilityFlip)
        assertEquals("Hide from students", button.text)
        button.click()
        waitFor { !k1.path("visible_for_students").asBoolean() }
        waitFor { activity.grading().row(0).findViewById<Button>(R.id.buttonVisibilityFlip).text == "Show to students" }
    }

    @Test
    fun withoutTheWriteScopeTheLecturerIsAskedToSignInWithIt() {
        val activity = lecturer(writeScope = false)
        val anna = activity.openGrading(folder = true, row = 1).row(1) as EditPointsView
        anna.taskPoints.setContentText("8")
        anna.saveButton.click()
        // Without grades_write, the save stops at a dialog. Its positive button starts
        // LoginActivity asking only for the missing scope, and the typed points are not stored.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).click()
        // idle is called so that work posted by the button has run before the started activity is
        // read.
        idle()
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(listOf("grades_write"), login.getStringArrayListExtra("SCOPES"))
        assertFalse(k1.path("points").path("100001").path("points").asText() == "8")
    }
}
