/*
 * Tests the mail composing screen, LorneLiaSendMessageFragment. The screen is opened from the
 * drawer, from OpenMailComposeAction for one person, or with a UMAIL_GROUP argument. write then
 * fills the subject and text and triggers action_send through onOptionsItemSelected. Sent messages
 * are read back from the StandInRule's umail messages, whose groups strings name term, course,
 * group and recipient kind. Choosing groups goes through a picker list that is measured and laid
 * out by hand so its rows get view holders.
 */
package pl.edu.velvaro.mobilny.umail

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.util2.FragmentNavigator
import app.util2.OpenMailComposeAction
import com.google.android.material.textfield.TextInputLayout
import groupmodels.GroupDetails
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.services.AppDriver
import pl.edu.velvaro.mobilny.services.AppDriver.click
import pl.edu.velvaro.mobilny.services.AppDriver.idle
import pl.edu.velvaro.mobilny.services.AppDriver.open
import pl.edu.velvaro.mobilny.services.AppDriver.screen
import pl.edu.velvaro.mobilny.services.AppDriver.waitFor
import standin.StandInRule
import ui.tests.TestItemView

@RunWith(RobolectricTestRunner::class)
class MailTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter, so each read sees the messages stored by the latest send.
     */
    private val messages get() = standIn.data.path("umail").path("messages")

    /**
     * The compose screen counts as loaded once its subject field is shown.
     */
    private fun MainActivity.loaded() =
        waitFor { findViewById<View>(R.id.etUmailSubject).isShown }

    private fun MainActivity.write(subject: String, text: String) {
        findViewById<TextInputLayout>(R.id.etUmailSubject).editText!!.setText(subject)
        findViewById<TextInputLayout>(R.id.etUmailText).editText!!.setText(text)
        (screen() as LorneLiaSendMessageFragment).onOptionsItemSelected(RoboMenuItem(R.id.action_send))
    }

    /**
     * Counts the chosen groups; null when the list has no adapter yet.
     */
    private fun MainActivity.groupRows() = findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount

    private fun startSignedIn(userId: String = "100001"): MainActivity {
        AppDriver.signIn(standIn, userId)
        return AppDriver.startMain()
    }

    /** Opens the E-mail screen's group picker, laid out once it holds rows rows. */
    private fun MainActivity.openPicker(rows: Int): RecyclerView {
        open(R.id.nav_usos_mail)
        loaded()
        // buttonAdd replaces the compose screen with the group picker.
        findViewById<View>(R.id.buttonAdd).click()
        val picker = findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the expected row count, so row positions used later are stable.
        waitFor { picker.adapter?.itemCount == rows }
        // An explicit measure and a layout of 1000 by 3000 let the RecyclerView create holders;
        // without them, findViewHolderForAdapterPosition returns null.
        picker.measure(0, 0)
        picker.layout(0, 0, 1000, 3000)
        return picker
    }

    @Test
    fun writesToChosenGroupsAndGoesBackToTheDashboard() {
        val activity = startSignedIn()
        // The student sees seven picker rows; position 5 is INF-330 group 601, as the sent path
        // confirms.
        val picker = activity.openPicker(7)
        (picker.findViewHolderForAdapterPosition(5)!!.itemView as TestItemView).binding.container.click()
        // Popping the back stack returns from the picker to the compose screen with the choice
        // kept.
        activity.supportFragmentManager.popBackStack()
        idle()
        activity.loaded()
        assertEquals(1, activity.groupRows())
        // Ticking the lecturer box makes the message go to the group's lecturers, hence
        // Lecturers() in the path.
        activity.findViewById<CheckBox>(R.id.umail_chbx_lectuer).isChecked = true
        activity.write("Exam", "When is the exam?")
        // After a successful send, the app returns to DashboardFragment.
        waitFor { messages.size() == 1 && activity.screen() is DashboardFragment }
        assertEquals(".Umail()Terms(2025L)Courses(INF-330)Groups(601,1)Lecturers()", messages[0].path("groups")[0].asText())
        assertEquals("Exam", messages[0].path("subject").asText())
    }

    @Test
    fun aLecturerIsOfferedTheGroupsHeTeaches() {
        val picker = startSignedIn("200001").openPicker(5)
        // For lecturer 200001, rows 3 and 4 are the groups he teaches.
        val rows = (3..4).map { (picker.findViewHolderForAdapterPosition(it)!!.itemView as TestItemView).binding }
        assertEquals(listOf("Discrete mathematics: 2024Z, Classes, group 1, INF-120", "Databases: 2025L, Laboratory, group 1, INF-330"),
            rows.map { "${it.textViewCourseName.text}: ${it.textViewDescription.text}" })
    }

    @Test
    fun everyMissingFieldIsMarkedAndNothingIsSent() {
        val activity = startSignedIn()
        activity.open(R.id.nav_usos_mail)
        activity.loaded()
        // Sending with everything empty must mark each missing part and store nothing.
        activity.write("", "")
        val required = activity.getString(R.string.fragment_umail_validation_inputs)
        assertEquals(required, activity.findViewById<TextInputLayout>(R.id.etUmailSubject).error)
        assertEquals(required, activity.findViewById<TextInputLayout>(R.id.etUmailText).error)
        // The recipient checkbox gets an error too, since no kind of recipient was ticked.
        assertNotNull(activity.findViewById<CheckBox>(R.id.umail_chbx_lectuer).error)
        assertEquals(activity.getString(R.string.fragment_umail_validation_toast), ShadowToast.getTextOfLatestToast())
        assertEquals(0, messages.size())
    }

    @Test
    fun writesToOnePerson() {
        val activity = startSignedIn()
        // The action is invoked as a function and opens the compose screen for one user.
        OpenMailComposeAction("200001", "Jan Nowak", activity.supportFragmentManager)()
        activity.loaded()
        assertEquals("Jan Nowak", activity.findViewById<TextView>(R.id.userTextView).text.toString())
        activity.write("Office hours", "May I come on Monday?")
        waitFor { messages.size() == 1 }
        assertEquals("200001", messages[0].path("user_ids")[0].asText())
        // A message to one person carries a user id and no group paths.
        assertEquals(0, messages[0].path("groups").size())
    }

    @Test
    fun writesToTheGroupOfItsPage() {
        val activity = startSignedIn()
        // Positional arguments give group 602, number 2, term 2025L and course INF-330, as the
        // expected path shows.
        val group = GroupDetails(null, "602", null, "2", "2025L", "INF-330", null, listOf(), listOf(), null, null, false, 0, 0)
        FragmentNavigator.replace(activity.supportFragmentManager, LorneLiaSendMessageFragment().apply {
            arguments = bundleOf("UMAIL_GROUP" to group)
        })
        activity.loaded()
        waitFor { activity.groupRows() == 1 }
        activity.findViewById<CheckBox>(R.id.umail_chbx_participant).isChecked = true
        activity.write("Classes", "No classes tomorrow.")
        waitFor { messages.size() == 1 }
        // The participant checkbox yields Participants() at the end of the path.
        assertEquals(".Umail()Terms(2025L)Courses(INF-330)Groups(602,2)Participants()", messages[0].path("groups")[0].asText())
    }

    @Test
    fun aRefusedSendSaysSoAndStays() {
        val activity = startSignedIn()
        OpenMailComposeAction("200001", "Jan Nowak", activity.supportFragmentManager)()
        activity.loaded()
        // The technical break is switched on after the screen has loaded, so only the send fails.
        standIn.data.withObjectProperty("server").put("technical_break", true)
        activity.write("Office hours", "May I come on Monday?")
        val fail = activity.getString(R.string.fragment_umail_send_fail)
        waitFor { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == fail }
        // After the failure, the sending indicator is hidden again and the screen stays.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sendingLayout).visibility)
        assertEquals(0, messages.size())
    }
}
