/*
 * Tests the mobile card screen (MCardFragment) and the wallet screen that leads to it. mcard
 * points at user 100001's entry under "mcards" in the StandInRule data, and tests seed orders
 * there before the screen opens. openMyCard starts MainActivity with the "mcard" event_type extra,
 * as a notification does. status() joins the title and description of statusInfo with " / ", which
 * is why assertions split on it. refresh() calls refreshData and waits for that joined text to
 * change.
 */
package pl.edu.velvaro.mobilny.mobywatel

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.util2.MessageDialogFragment
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.services.AppDriver
import pl.edu.velvaro.mobilny.services.AppDriver.click
import pl.edu.velvaro.mobilny.services.AppDriver.idle
import pl.edu.velvaro.mobilny.services.AppDriver.open
import pl.edu.velvaro.mobilny.services.AppDriver.screen
import pl.edu.velvaro.mobilny.services.AppDriver.waitFor
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class MCardTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * withObjectProperty returns the existing object or creates an empty one, so seeding works
     * even when the user has no entry yet.
     */
    private val mcard get() = standIn.data.withObjectProperty("mcards").withObjectProperty("100001")

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.status(): String =
        findViewById<View>(R.id.statusInfo).let { it.text(R.id.title) + " / " + it.text(R.id.description) }

    /**
     * Each action row has its own actionButton child, so the lookup is scoped to the row's id.
     */
    private fun MainActivity.action(id: Int) = findViewById<View>(id).findViewById<View>(R.id.actionButton)

    /** The card screen as the "mcard" notification opens it. */
    private fun openMyCard(user: String = "100001"): MainActivity {
        AppDriver.signIn(standIn, user)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("event_type", "mcard")
        val activity = AppDriver.startMain(intent)
        waitFor { activity.screen() is MCardFragment && activity.findViewById<View>(R.id.statusInfo).isShown }
        return activity
    }

    private fun MainActivity.refresh() {
        // The status before the refresh is kept so the wait below can detect the change.
        val before = status()
        (screen() as MCardFragment).refreshData()
        waitFor { status() != before }
    }

    @Test
    fun theWalletScreenOpensMyCardAndOffersTheAppToDownloadOrOpen() {
        AppDriver.signIn(standIn)
        val activity = AppDriver.startMain()
        activity.open(R.id.nav_mobywatel)
        waitFor { activity.findViewById<View>(R.id.myMcard).isShown }
        // Before the wallet app is installed, only the download action is shown, and it opens the
        // store link.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.openMobywatel).visibility)
        activity.action(R.id.downloadMobywatel).click()
        assertEquals("market://details?id=pl.nask.mobywatel", shadowOf(activity).nextStartedActivity.dataString)

        // Installing a package with that name in the shadow PackageManager makes the app appear
        // installed.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "pl.nask.mobywatel" })
        activity.findViewById<View>(R.id.myMcard).click()
        waitFor { activity.screen() is MCardFragment }
        // Popping back to the wallet screen makes it show again, now with the open action and
        // without the download one.
        activity.supportFragmentManager.popBackStack()
        waitFor { activity.findViewById<View>(R.id.myMcard)?.isShown == true }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.openMobywatel).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.downloadMobywatel).visibility)
    }

    @Test
    fun anOrderedCardIsProcessedThenReadyWithItsCodes() {
        val activity = openMyCard()
        // User 100001 starts with no orders, so the status offers a new card.
        assertEquals(activity.getString(R.string.fragment_mcard_available_title), activity.status().substringBefore(" / "))
        // The status row's action places the order; a toast confirms it and the status moves to
        // processing.
        activity.action(R.id.statusInfo).click()
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.fragment_mcard_order_successful) }
        waitFor { activity.status().startsWith(activity.getString(R.string.fragment_mcard_processing_title)) }
        // After a refresh the order reads as ready, showing the token QR-O1 from the data.
        activity.refresh()
        assertEquals(activity.getString(R.string.fragment_mcard_ready_title), activity.status().substringBefore(" / "))
        assertEquals("QR code token: QR-O1", activity.findViewById<View>(R.id.qrCode).text(R.id.description))
        // The verification-code action copies the distribution pass to the clipboard.
        activity.action(R.id.verificationCode).click()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("PASS-O1", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aStudentWithoutCardsMayOrderOne() {
        // Opens the screen for user 100002 instead of the default 100001.
        val activity = openMyCard("100002")
        assertEquals(activity.getString(R.string.fragment_mcard_available_title), activity.status().substringBefore(" / "))
    }

    @Test
    fun aReadyCardIsRevokedAfterConfirming() {
        // Seeds a ready order before the screen opens, so the revoke action is offered.
        mcard.withArrayProperty("orders").addObject().put("id", "O1").put("status", "ready_to_receive")
            .put("order_date", "2025-03-01 10:00:00.0").put("token", "QR-O1").put("distribution_pass", "PASS-O1")
        val activity = openMyCard()
        activity.action(R.id.revokeCard).click()
        // single() fails unless exactly one MessageDialogFragment is showing.
        val question = activity.supportFragmentManager.fragments.filterIsInstance<MessageDialogFragment>().single()
        (question.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).click()
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.fragment_mcard_revoke_successful) }
        waitFor { activity.status().startsWith(activity.getString(R.string.fragment_mcard_available_title)) }
        // Revoking changes the order's status in the data to "revoked".
        assertEquals("revoked", mcard.path("orders")[0].path("status").asText())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.revokeCard).visibility)
    }

    @Test
    fun aFailedOrderWithoutADateShowsNoNull() {
        // Seeds a refusal text and an "error" order with no order_date, so the status text is
        // built without a date.
        mcard.putObject("why_cannot_order").put("en", "You are not a student.")
        mcard.withArrayProperty("orders").addObject().put("id", "O1").put("status", "error")
        val activity = openMyCard()
        assertEquals(activity.getString(R.string.fragment_mcard_processing_error_title), activity.status().substringBefore(" / "))
        assertFalse(activity.status().contains("null"))
        idle()
    }
}
