/*
 * Robolectric tests of course registrations: the hub of registrations and their rounds, a course
 * round's list, registering and unregistering, linking a course to a programme and stage, the
 * selection limit and the cart. Tests drive the app through StudiesDriver against the JSON data
 * held by StandInRule. They edit that data to set up a case, then read the R-COURSES round's
 * entries back through course(id) to see what the app's calls stored. openRegistrations opens the
 * Courses tab and waits for the first round, and openRound goes on into that round's course list.
 */
package pl.edu.velvaro.mobilny.registrations

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.registrations.courses.CoursesFragment
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.registrationCoursesRegister
import standin.StandInRule
import studies.StudiesDriver
import studies.StudiesDriver.row
import studies.StudiesDriver.tapText
import studies.StudiesDriver.texts
import studies.StudiesDriver.waitForText

/** A tall screen, so the lists show every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class RegistrationsTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter over the R-COURSES round's courses, re-read on each use so later reads see the
     * registrations the app made.
     */
    private val roundCourses get() = standIn.data.path("registrations").path("round_courses").path("R-COURSES")

    /**
     * The round's entry whose course id matches; first throws NoSuchElementException when the id
     * is not in the round.
     */
    private fun course(id: String) = roundCourses.first { it.path("course").path("id").asText() == id }

    private fun openRegistrations(): MainActivity {
        StudiesDriver.signIn(standIn)
        val activity = StudiesDriver.open(R.id.nav_registrations)
        // Courses has to be tapped before any round is listed.
        activity.tapText("Courses")
        activity.waitForText("Round 1: courses")
        return activity
    }

    private fun openRound(): MainActivity = openRegistrations().apply {
        tapText("Round 1: courses")
        // Waiting for Compilers ensures the course list has loaded before rows are looked up.
        waitForText("Compilers")
    }

    /** In the programme dialog shown: pins the registration to a stage, then registers from the stage dialog (its first stage, if any). */
    private fun registerPinnedToAStage() {
        // The pin box must be checked before Register, so that the stage dialog follows.
        ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.checkBoxPinToStage).isChecked = true
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonRegister).performClick()
        // The stage dialog becomes the latest dialog; its register button being shown marks it as
        // ready.
        AppRobot.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.buttonRegisterStage)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonRegisterStage).performClick()
    }

    /**
     * Null while no snackbar is shown, so tests can wait for one to appear.
     */
    private fun MainActivity.snackbar() = findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun theHubShowsTheActiveRegistrationsWithTheirOpenRounds() {
        StudiesDriver.signIn(standIn)
        val tabs = StudiesDriver.open(R.id.nav_registrations).findViewById<TabLayout>(R.id.tab_layout)
        // The hub's own tabs, read before Courses is tapped.
        assertEquals(listOf("Register", "Cart"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val activity = openRegistrations()
        val texts = activity.waitForText("Faculty of Mathematics and Computer Science")
        assertTrue(texts.containsAll(listOf("WMI-2025L", "Round 2: groups", "Active", "2026-12-01 08:00 - 2027-01-31 23:59")))
        // Closed rounds and past registrations stay hidden until the toggle below is switched.
        assertFalse(texts.any { it.contains("Round 0") || it.contains("WMI-2024Z") })
        activity.findViewById<CompoundButton>(R.id.noClosedToggle).performClick()
        activity.waitForText("Round 0: early courses")
    }

    @Test
    fun theRoundsAndTheCartsRowsTakeTheListsWidth() {
        // Asserts that a row's width equals its parent's, the list's width.
        fun View.fillsItsList() = assertEquals((parent as View).width, width)
        openRegistrations().row("WMI-2025L").fillsItsList()
        val activity = StudiesDriver.open(R.id.nav_registrations)
        // The pager's second child holds the cart page; its courses item opens the cart's course
        // list.
        activity.findViewById<ViewPager>(R.id.view_pager).getChildAt(1).findViewById<View>(R.id.coursesItem).performClick()
        activity.row("Topology").fillsItsList()
    }

    @Test
    fun aCourseRoundOpensItsCoursesAnotherModeOnlyTellsSo() {
        val activity = openRegistrations()
        activity.tapText("Round 2: groups")
        // A round that is not for courses is not opened; a toast says it is open on the web site
        // only.
        assertEquals("This round is open on the web site only.", ShadowToast.getTextOfLatestToast())
        activity.tapText("Round 1: courses")
        val texts = activity.waitForText("Compilers")
        assertTrue(activity.shown is CoursesFragment)
        // Counts read registered / limit, for example Compilers at 12 of 30, and no limit where a
        // course has none.
        assertTrue(texts.containsAll(listOf("INF-410", "12 / 30", "Topology", "5 / no limit", "Machine learning")))
        // Operating systems must not be listed in this round.
        assertFalse("Operating systems" in texts)
    }

    @Test
    fun registeringCountsAndShowsInTheCart() {
        val activity = openRound()
        activity.row("Compilers").findViewById<View>(R.id.actionRegisterImage).performClick()
        // 13 / 30 is Compilers' count of 12 plus this registration.
        activity.waitForText("13 / 30")
        // The data now holds user 100001 as accepted for INF-410.
        assertEquals("accepted", course("INF-410").path("users").path("100001").path("user_registration_status").asText())
        assertEquals("Registered for the course.", activity.snackbar())
    }

    @Test
    fun aCourseNeedingLinkageIsLinkedToTheProgrammeAndStageChosen() {
        val activity = openRound()
        // The programmes the screen loaded, kept so the end of the test can check that the linking
        // set no stage on them.
        val programmes = (activity.shown as CoursesFragment).viewModel.modelData.value!!.userProgrammes
        activity.row("Machine learning").findViewById<View>(R.id.actionRegisterImage).performClick()
        AppRobot.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The activity recreated (a configuration change) shows the dashboard; Back returns to the
        // courses and their programme dialog, which still registers.
        val rotated = AppRobot.recreate()
        rotated.onBackPressed()
        AppRobot.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.checkBoxPinToStage)?.isShown == true }
        // Pins to the first stage and registers from the dialog that is still showing.
        registerPinnedToAStage()
        rotated.waitForText("20 / 20")
        // The registration's first link records the programme and the stage chosen in the dialogs.
        val link = course("INF-420").path("users").path("100001").path("links")[0]
        assertEquals("INF-S1" to "S1", link.path("programme").path("id").asText() to link.path("stage").path("id").asText())
        assertTrue(programmes.all { it.stageId == null })
    }

    @Test
    fun stagesWithoutIdsLeaveNoStageToPinAndTheCourseIsStillRegistered() {
        // Removes the id from every stage of the user's first programme, so the stage dialog has
        // no stage it could send.
        standIn.data.path("student_programmes").path("100001")[0].path("stages").forEach { (it as ObjectNode).remove("id") }
        val activity = openRound()
        activity.row("Machine learning").findViewById<View>(R.id.actionRegisterImage).performClick()
        AppRobot.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        registerPinnedToAStage()
        activity.waitForText("20 / 20")
        val link = course("INF-420").path("users").path("100001").path("links")[0]
        assertEquals("INF-S1", link.path("programme").path("id").asText())
        // The link holds the programme but no stage: the node is missing or JSON null.
        assertTrue(link.path("stage").isMissingNode || link.path("stage").isNull)
    }

    @Test
    fun theSelectionLimitIsKeptOnBothSides() {
        (standIn.data.path("registrations").path("user_registrations").path("100001")[0].path("rounds")[0] as ObjectNode)
            .put("selection_limit", "1")
        val activity = openRound()
        activity.row("Compilers").findViewById<View>(R.id.actionRegisterImage).performClick()
        // The refusal comes as a snackbar, so the test waits for one before checking its text.
        AppRobot.waitUntil { activity.snackbar() != null }
        assertEquals("You have reached the limit of 1 courses in this round.", activity.snackbar())
        // Calls the registration API directly, bypassing the screen, to check that the server side
        // refuses as well; runCatching keeps the thrown exception.
        val refusal = runCatching { runBlocking { registrationCoursesRegister("R-COURSES", "INF-410", "2026Z", false, null, null) } }
        // The cast fails the test if the call did not fail with ApiFailureException; its reason
        // must be limit_reached.
        assertEquals("limit_reached", (refusal.exceptionOrNull() as ApiFailureException).error?.reason)
        // Neither attempt registered anybody for INF-410.
        assertTrue(course("INF-410").path("users").isEmpty)
    }

    @Test
    fun unregisteringFreesThePlace() {
        val activity = openRound()
        // Topology is already registered, so the same action unregisters it.
        activity.row("Topology").findViewById<View>(R.id.actionRegisterImage).performClick()
        // One fewer registered, and still no limit.
        activity.waitForText("4 / no limit")
        assertTrue(course("MAT-310").path("users").isEmpty)
    }

    @Test
    fun theCartShowsTheCoursesAndRemovesOne() {
        StudiesDriver.signIn(standIn)
        val activity = StudiesDriver.open(R.id.nav_registrations)
        activity.findViewById<ViewPager>(R.id.view_pager).getChildAt(1).findViewById<View>(R.id.coursesItem).performClick()
        val texts = activity.waitForText("Physical education")
        assertTrue(texts.containsAll(listOf("Topology", "Registered and accepted", "Registered, waiting for acceptance", "25 / 25")))
        // The pin action on a linked course shows which programme the course belongs to.
        activity.row("Physical education").findViewById<View>(R.id.actionPinToProgrammeImage).performClick()
        AppRobot.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Programme: Computer Science, first cycle (INF-S1)",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        activity.row("Topology").findViewById<View>(R.id.actionRegisterImage).performClick()
        // Both must hold: the unregister message is shown and Topology's row has left the cart.
        AppRobot.waitUntil { activity.snackbar() == "Unregistered from the course." && "Topology" !in activity.window.decorView.texts() }
        assertTrue(course("MAT-310").path("users").isEmpty)
    }

    @Test
    fun aUserWithoutRegistrationsSeesTheEmptyMessage() {
        (standIn.data.path("registrations").path("user_registrations") as ObjectNode).putArray("100001")
        StudiesDriver.signIn(standIn)
        StudiesDriver.open(R.id.nav_registrations).apply { tapText("Courses") }.waitForText("You have no course registrations.")
    }
}
