/*
 * Hands MessagingService data-only RemoteMessages, as the platform would, and reads the results
 * from the shadow NotificationManager: text, title, priority and content intent. opens() starts
 * MainActivity with the tapped intent and returns the fragment it shows. Each event test checks
 * both what the notification says and where it leads. The two token tests check the FcmTokenState
 * kept in ApiVersionStore and whether the token reaches the data under "fcm_tokens".
 */
package pl.edu.velvaro.mobilny.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import notifications.FcmTokenState
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.NewLoginCodeActivity
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment
import pl.edu.velvaro.mobilny.services.AppDriver
import pl.edu.velvaro.mobilny.services.AppDriver.screen
import pl.edu.velvaro.mobilny.services.AppDriver.waitFor
import pl.edu.velvaro.mobilny.tests.GarleZoFragment
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import standin.StandInRule
import store.ApiVersionStore

/** The messaging server is outside: each test hands the service a message as the platform would. */
@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    @get:Rule
    val standIn = StandInRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use wraps the current NotificationManager in a fresh shadow.
     */
    private val manager get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Builds a new service for each message; the pairs become the message's data bundle, with keys
     * such as "message__en" and "data__code".
     */
    private fun deliver(vararg data: Pair<String, String>) =
        Robolectric.setupService(MessagingService::class.java).onMessageReceived(RemoteMessage(bundleOf(*data)))

    /** The newest notification that is not a group summary, once it is posted. */
    private fun posted(count: Int = 1): Notification {
        // Group summaries are skipped; with count 2 the wait lasts until a second real
        // notification is posted, and the newest is then chosen by its when time.
        waitFor { manager.allNotifications.count { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 } >= count }
        return manager.allNotifications.filter { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }.maxByOrNull { it.`when` }!!
    }

    private fun Notification.text() = extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString()

    private fun Notification.tapped(): Intent = shadowOf(contentIntent).savedIntent

    /**
     * Waits until MainActivity shows a fragment before returning it.
     */
    private fun Notification.opens() = AppDriver.startMain(tapped()).let { activity -> waitFor { activity.screen() != null }; activity.screen() }

    @Test
    fun aGradeIsFetchedAndToldAndOpensTheGrades() {
        AppDriver.signIn(standIn)
        // A create and then a delete for the same exam report; the delete's text is read from the
        // second notification.
        deliver("event_type" to "grades/grade", "examrep_id" to "E501", "exam_session_number" to "2", "operation" to "create")
        val notification = posted()
        assertEquals("You got 4.5 in Calculus I.", notification.text())
        assertEquals("E501", notification.tapped().getStringExtra("EXAM_ID"))
        assert(notification.opens() is GradesFragment)
        deliver("event_type" to "grades/grade", "examrep_id" to "E501", "exam_session_number" to "2", "operation" to "delete")
        assertEquals("A grade in Calculus I was deleted.", posted(2).text())
    }

    @Test
    fun testPointsAreToldWithTheNodesPathAndOpenTheTest() {
        AppDriver.signIn(standIn)
        // K1 is a point node; the notification text gives its path, and tapping opens the test by
        // its root node T1.
        deliver("event_type" to "crstests/user_point", "node_id" to "K1", "operation" to "update")
        val notification = posted()
        assertEquals("You got 7.5 points: Test 1 - Tests - Calculus I", notification.text())
        assertEquals("T1", notification.tapped().getStringExtra("TEST_ROOT_NODE_ID"))
        assert(notification.opens() is GarleZoFragment)
        deliver("event_type" to "crstests/user_point", "node_id" to "K1", "operation" to "delete")
        assertEquals("Points were deleted: Test 1 - Tests - Calculus I", posted(2).text())
    }

    @Test
    fun aLoginCodeIsUrgentAndOpensTheCodeScreen() {
        AppDriver.signIn(standIn)
        deliver("event_type" to "onetimecode", "data__code" to "918273", "message__en" to "Your code", "message__pl" to "Twój kod")
        val notification = posted()
        // A one-time login code is posted with high priority and opens NewLoginCodeActivity with
        // the code in its CODE extra.
        assertEquals(Notification.PRIORITY_HIGH, notification.priority)
        assertEquals(NewLoginCodeActivity::class.java.name, notification.tapped().component!!.className)
        assertEquals("918273", notification.tapped().getStringExtra("CODE"))
    }

    @Test
    fun aDiplomaReportToSignOpensTheSigningScreen() {
        // Signs in as user 200001, whose data includes the diploma exam report.
        AppDriver.signIn(standIn, "200001")
        deliver("event_type" to "theses/exam_report_to_sign", "data__report_id" to "R7")
        val notification = posted()
        assertEquals("Diploma exam report", notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals("R7", notification.tapped().getStringExtra("report_id"))
        assert(notification.opens() is SignDiplomaExamReportFragment)
    }

    @Test
    fun aMobileCardMessageOpensTheCardScreen() {
        AppDriver.signIn(standIn)
        deliver("event_type" to "mcard", "message__en" to "Your card is ready.")
        val notification = posted()
        assertEquals("Your card is ready.", notification.text())
        assert(notification.opens() is MCardFragment)
    }

    @Test
    fun aNewTokenIsStoredAndSentWhenSignedIn() {
        // Clears any stored token state so the first token is recorded fresh.
        ApiVersionStore.put(ApiVersionStore.PreferenceKey.FIREBASE_USER, null)
        val service = Robolectric.setupService(MessagingService::class.java)
        service.onNewToken("token-1")
        // While signed out, the token is stored with sent still false.
        assertFalse(ApiVersionStore.get<FcmTokenState>(ApiVersionStore.PreferenceKey.FIREBASE_USER)!!.sent)
        AppDriver.signIn(standIn)
        service.onNewToken("token-2")
        waitFor { ApiVersionStore.get<FcmTokenState>(ApiVersionStore.PreferenceKey.FIREBASE_USER)!!.sent }
        // After sign-in, the newer token is the one that reaches the server data.
        assertEquals("token-2", standIn.data.path("fcm_tokens").path("100001")[0].asText())
    }

    @Test
    fun aTokenStoredWhileSignedOutIsSentWhenTheMainScreenStarts() {
        // Resets the app, so the token arrives while no user is signed in.
        AppRobot.reset()
        Robolectric.setupService(MessagingService::class.java).onNewToken("token-1")
        standIn.signIn()
        AppDriver.startMain()
        // The token stored while signed out is sent once the main screen starts after sign-in.
        waitFor { standIn.data.path("fcm_tokens").path("100001").path(0).asText() == "token-1" }
    }
}
