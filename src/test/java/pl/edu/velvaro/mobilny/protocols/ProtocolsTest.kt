/*
 * Robolectric tests of a lecturer's exam protocols: the list grouped by term, a protocol's
 * sessions and grades, and editing one student's grade, with LecturerDriver signing in against the
 * data in StandInRule. Grade edits start from openStudent, which opens student 100002's grades in
 * protocol P601, and use the save extension, which fills in and submits the first session's card.
 * The tests then read the stored grade back from the P601 data, or alter that data mid-test so
 * that the next save is refused. openStudent grants the default scopes plus grades_write unless a
 * test passes others.
 */
package pl.edu.velvaro.mobilny.protocols

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.node.ObjectNode
import garlezo.StudentGradeClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.select
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.AppRobot.waitForScreen
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.answer
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.tap
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForMessage
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForText
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class ProtocolsTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter that re-reads P601 on each use, so assertions see what the saves wrote.
     */
    private val p601 get() = standIn.data.path("protocols").path("exam_reports").path("P601")

    /** Student 100002's grades in P601, opened as from a user's profile; gives the first session's card. */
    private fun openStudent(scopes: List<String> = UsosApi.getDefaultScopes() + "grades_write"): MainActivity {
        // The scopes decide whether saving may go ahead; the last test leaves grades_write out.
        LecturerDriver.signIn(standIn, scopes)
        val activity = AppRobot.startMain()
        // Calls the listener's onClick directly with no view, for protocol P601 and student
        // 100002, the way a tap in a user's profile would.
        StudentGradeClickListener(ExamReport(id = "P601"), "100002", activity.supportFragmentManager).onClick(null)
        activity.waitForScreen<EditStudentGradeFragment>()
        // Databases appearing shows that the grade data has loaded before the test acts.
        activity.waitForText("Databases")
        return activity
    }

    /** Expands the first session's card, picks value and saves. */
    private fun MainActivity.save(value: String, comment: String = "") {
        val card = findViewById<View>(R.id.cardContainer)
        // Tapping the grade row expands the card, so its spinner and comment field can be reached.
        card.findViewById<View>(R.id.gradeContainer).performClick()
        val spinner = card.findViewById<Spinner>(R.id.selectValue)
        // Selects the first spinner position whose item equals value; first throws if no item
        // matches, for example a grade the scale lacks.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == value })
        // The condition already holds; the call is kept for the main-looper work it runs, so the
        // spinner selection settles before the comment is typed.
        AppRobot.waitUntil { true }
        // The public comment field is overwritten on every save, with an empty string when no
        // comment is given.
        card.findViewById<View>(R.id.publicComment).findViewById<TextView>(R.id.commentText).text = comment
        card.findViewById<View>(R.id.saveGrade).performClick()
    }

    @Test
    fun myProtocolsPerTermNewestFirst() {
        LecturerDriver.signIn(standIn)
        val activity = AppRobot.startMain()
        activity.select(R.id.nav_protocols)
        activity.waitForScreen<ProtocolsListFragment>()
        val texts = activity.waitForText("Discrete mathematics")
        // The message is the whole screen's text, printed when an expected protocol is missing.
        assertTrue(texts.toString(), texts.containsAll(listOf("Laboratory credit", "INF-330, Laboratory", "INF-120, general report")))
        assertFalse("Project" in texts)
        val fragment = activity.shown as ProtocolsListFragment
        // Rebuilds the list items from the view model's data and takes each one's section title,
        // so the term grouping is checked without scrolling.
        val terms = fragment.createItems(fragment.viewModel.modelData.value!!).map { (it.getHeader() as genericlist.GenericListItemSection).sectionTitle }
        // distinct keeps first appearances in order, so this also checks that the summer term's
        // items come before the winter term's.
        assertEquals(listOf("Summer semester 2024/25", "Winter semester 2024/25"), terms.distinct())
    }

    @Test
    fun openAProtocolPickASessionSeeItsGrades() {
        LecturerDriver.signIn(standIn)
        val activity = AppRobot.startMain()
        activity.select(R.id.nav_protocols)
        activity.tap("Laboratory credit")
        // Answers the dialog that follows with its first option, the first session.
        activity.answer(0)
        activity.waitForScreen<EditGradesFragment>()
        val texts = activity.waitForText("Kowalska Anna")
        assertTrue(texts.toString(), texts.containsAll(listOf("4", "Zielinski Piotr", "Lis Ewa")))

        activity.tap("Zielinski Piotr")
        // The student screen carries the tapped student's id in its STUDENT_ID argument.
        assertEquals("100002", activity.waitForScreen<EditStudentGradeFragment>().requireArguments().getString("STUDENT_ID"))
    }

    @Test
    fun editAStudentsGrade() {
        val activity = openStudent()
        activity.save("3.5", "Well done")
        activity.waitForMessage("Grade saved")
        AppRobot.waitUntil { activity.findViewById<TextView>(R.id.textViewGrade).text == "3.5" }
        // The stored grade sits under the first session's students, keyed by student id.
        val grade = p601.path("sessions").path(0).path("students").path("100002")
        assertEquals("3.5", grade.path("value").path("symbol").asText())
        assertEquals("Well done", grade.path("public_comment").asText())
    }

    @Test
    fun theServersRefusalIsShown() {
        val activity = openStudent()
        (p601.path("sessions").path(0) as ObjectNode).put("is_open", false)
        activity.save("4")
        activity.waitForMessage("The grade can no longer be changed in this session.")
        // Waiting for the save button to be enabled again lets the second save be tapped.
        AppRobot.waitUntil { activity.findViewById<View>(R.id.saveGrade).isEnabled }
        (p601.path("sessions").path(0) as ObjectNode).put("is_open", true)
        (p601.path("sessions").path(0).path("students") as ObjectNode).remove("100002")
        activity.save("4")
        activity.waitForMessage("You may not set this grade.")
    }

    @Test
    fun withoutTheWriteScopeTheLecturerIsAskedToSignIn() {
        val activity = openStudent(UsosApi.getDefaultScopes())
        activity.save("4")
        // Answers the sign-in prompt with its second option.
        activity.answer(1)
        // Passes once the next activity the app started is LoginActivity.
        AppRobot.waitUntil { org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className?.endsWith("LoginActivity") == true }
        // Nothing was written: the student's grade value is still null.
        assertTrue(p601.path("sessions").path(0).path("students").path("100002").path("value").isNull)
    }
}
