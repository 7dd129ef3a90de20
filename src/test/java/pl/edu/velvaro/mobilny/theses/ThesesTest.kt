/*
 * Checks the diploma exam report signing screen. fromNotification signs a lecturer in with the
 * given scopes and starts MainActivity with the EXAM_REPORT_TO_SIGN extras, waiting for
 * SignDiplomaExamReportFragment. Each test then reads texts, presses signButton and checks the
 * outcome in the UI, in getSignableDiplomaExamReports, in the dashboard view model or in the
 * StandInRule's data. The default scopes include theses_protocols_write; the last test leaves it
 * out to reach the sign-in prompt.
 */
package pl.edu.velvaro.mobilny.theses

import android.content.Intent
import android.view.View
import app.ui.SignReportClickListener
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.AppRobot.waitForScreen
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.answer
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForMessage
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForText
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.getSignableDiplomaExamReports
import pl.edu.velvaro.mobilny.dashboard.DashboardViewModel
import standin.StandInRule
import viewmodel.ViewModelResolver

@RunWith(RobolectricTestRunner::class)
class ThesesTest {
    @get:Rule
    val standIn = StandInRule()

    /** The report as the notification opens it. */
    private fun fromNotification(reportId: String, scopes: List<String> = UsosApi.getDefaultScopes() + "theses_protocols_write"): MainActivity {
        // The scopes granted here decide later whether signing goes through or asks for sign-in.
        LecturerDriver.signIn(standIn, scopes)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("event_type", "EXAM_REPORT_TO_SIGN").putExtra("report_id", reportId)
        // Returns only once the signing screen is shown, so the report's texts can be awaited
        // straight away.
        return AppRobot.startMain(intent).also { it.waitForScreen<SignDiplomaExamReportFragment>() }
    }

    @Test
    fun aReportOpensFromTheNotificationOrTheDashboard() {
        val activity = fromNotification("D2")
        val texts = activity.waitForText("Query planning")
        assertTrue(texts.containsAll(listOf("Diploma exam: Piotr Zieliński", "Failed")))

        // The listener is called directly with a null view. The test relies on it opening the
        // report from the DiplomaExamReport and the fragment manager alone.
        SignReportClickListener(DiplomaExamReport(id = "D1"), activity.supportFragmentManager).onClick(null)
        // Waits on reportId rather than on the type, because the D2 screen is already a
        // SignDiplomaExamReportFragment.
        AppRobot.waitUntil { (activity.shown as? SignDiplomaExamReportFragment)?.reportId == "D1" }
        assertTrue(activity.waitForText("Indexing large graphs").contains("Passed"))
    }

    @Test
    fun signingLeavesTheSignableListAndGoesBack() {
        val activity = fromNotification("D1")
        activity.waitForText("Passed")
        // Captured before signing, because the app leaves this screen afterwards; it is still
        // needed to resolve the dashboard model.
        val screen = activity.shown as SignDiplomaExamReportFragment
        activity.findViewById<View>(R.id.signButton).performClick()
        activity.waitForMessage("The report is signed")
        AppRobot.waitUntil { activity.shown !is SignDiplomaExamReportFragment }
        // After D1 is signed, only D2 remains signable; D3 is already signed.
        assertEquals(listOf("D2"), runBlocking { getSignableDiplomaExamReports() }.map { it.id })
        val dashboard = ViewModelResolver.resolve<DashboardViewModel>(screen)
        // The dashboard's view model must drop D1 as well, not just the server list.
        AppRobot.waitUntil { dashboard.modelData.value?.signableDiplomaExamReports?.keys == setOf("D2") }
    }

    @Test
    fun aSignedReportIsRefused() {
        val activity = fromNotification("D3")
        activity.waitForText("Stream processing")
        activity.findViewById<View>(R.id.signButton).performClick()
        activity.waitForMessage("The report is already signed.")
        // A refused signing leaves the button enabled, so the user can try again.
        assertTrue(activity.findViewById<View>(R.id.signButton).isEnabled)
    }

    @Test
    fun withoutTheWriteScopeTheLecturerIsAskedToSignIn() {
        val activity = fromNotification("D1", UsosApi.getDefaultScopes())
        activity.waitForText("Passed")
        activity.findViewById<View>(R.id.signButton).performClick()
        // button1 is the dialog's positive button; pressing it leads to the login screen.
        LecturerDriver.dialogWith("Signing reports needs").findViewById<View>(android.R.id.button1).performClick()
        // Matched by the class name's ending, because the started intent is only inspected, not
        // run.
        AppRobot.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className?.endsWith("LoginActivity") == true }
        // Without the write scope, D1 stays unsigned in the data.
        assertTrue(!standIn.data.path("diploma_reports").path("D1").path("signed").asBoolean())
    }
}
