/*
 * Runs end-to-end tests of the administrative documents screen for user 100001 against data held
 * by StandInRule: how the list is shown, receiving a document with a code, wrong codes, asking for
 * a new code, and downloads. startOnTheList signs in, opens the menu entry and waits for two rows.
 * documents() reads those rows as AdministrativeDocumentItemView, and openReceiving taps the first
 * row's receive button and waits for the code form. Assertions read the server-side record through
 * d1, so code and failure_count reflect the requests the app actually sent.
 */
package pl.edu.velvaro.mobilny.jalverel

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.administrative.AdministrativeDocumentItemView
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.services.AppDriver
import pl.edu.velvaro.mobilny.services.AppDriver.click
import pl.edu.velvaro.mobilny.services.AppDriver.open
import pl.edu.velvaro.mobilny.services.AppDriver.screen
import pl.edu.velvaro.mobilny.services.AppDriver.waitFor
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class AdministrativeDocumentsTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter, so every read sees the record as the app's requests have changed it; the path is
     * the first document listed for user 100001.
     */
    private val d1 get() = standIn.data.path("adm_documents").path("100001")[0]

    private fun startOnTheList(): MainActivity {
        AppDriver.signIn(standIn)
        val activity = AppDriver.startMain()
        activity.open(R.id.nav_administrative_documents)
        // The data for this user holds two documents: the first waits to be received, the second
        // is already received.
        waitFor { activity.documents().size == 2 }
        return activity
    }

    /**
     * If documentsList is not inflated yet, findViewById returns null and the count falls back to
     * 0, so waitFor can keep polling without an exception.
     */
    private fun MainActivity.documents() =
        (0 until (findViewById<LinearLayout>(R.id.documentsList)?.childCount ?: 0))
            .map { findViewById<LinearLayout>(R.id.documentsList).getChildAt(it) as AdministrativeDocumentItemView }

    private fun MainActivity.openReceiving(): EditText {
        documents()[0].binding.receiveButton.click()
        // Also waits for textViewCodeSentTo to be visible, so that the form is fully shown before
        // a code is typed.
        waitFor { screen() is ReceiveAdministrativeDocumentFragment && findViewById<View>(R.id.textViewCodeSentTo).isShown }
        return findViewById(R.id.txtAdministrativeDocumentCode)
    }

    @Test
    fun showsEachDocumentWithTheActionsItOffers() {
        // Destructures the first two rows: index 0 is the document to receive, index 1 the
        // received one.
        val (toReceive, received) = startOnTheList().documents().map { it.binding }
        assertEquals("Decision on the scholarship", toReceive.textViewDocumentName.text.toString())
        assertEquals("Waiting to be received", toReceive.textViewDocumentStatus.text.toString())
        assertEquals(View.VISIBLE, toReceive.receiveButton.visibility)
        assertEquals(View.GONE, toReceive.downloadDocumentButton.visibility)
        assertEquals(View.GONE, toReceive.deliveredGroup.visibility)
        assertEquals("2025-01-15", received.textViewDocumentDelivered.text.toString())
        assertEquals(View.GONE, received.receiveButton.visibility)
        assertEquals(View.VISIBLE, received.downloadUpdButton.visibility)
    }

    @Test
    fun theRightCodeReceivesTheDocument() {
        val activity = startOnTheList()
        // Types the document's current code straight from the record, so the request should
        // succeed.
        activity.openReceiving().setText(d1.path("code").asText())
        activity.findViewById<View>(R.id.receiveButton).click()
        // Success returns to the list, where the first row now offers a download instead of the
        // receive button.
        waitFor { activity.screen() is AdministrativeDocumentsFragment && activity.documents().size == 2 &&
            activity.documents()[0].binding.downloadDocumentButton.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.documents()[0].binding.receiveButton.visibility)
        assertEquals(activity.getString(R.string.fragment_administrative_document_receive_received),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    @Test
    fun aWrongCodeIsMarkedAndClearedFromTheThirdFailure() {
        val activity = startOnTheList()
        val code = activity.openReceiving()
        // For attempts 0, 1 and 2, failure_count goes to 1, 2 and 3; the wrong text stays in the
        // field after the first two, and the field is emptied after the third.
        repeat(3) { attempt ->
            code.setText("000000")
            activity.findViewById<View>(R.id.receiveButton).click()
            waitFor { d1.path("failure_count").asInt() == attempt + 1 && code.error == "Wrong code." }
            assertEquals(if (attempt < 2) "000000" else "", code.text.toString())
            // Clearing the error means the next iteration's wait matches a newly set error and not
            // the one left from this round.
            code.error = null
        }
    }

    @Test
    fun aNewCodeIsSent() {
        val activity = startOnTheList()
        val code = activity.openReceiving()
        val first = d1.path("code").asText()
        code.setText("123")
        // Asking for a new code replaces the code in the record and empties whatever was typed.
        activity.findViewById<View>(R.id.resetCodeButton).click()
        waitFor { d1.path("code").asText() != first }
        assertEquals("", code.text.toString())
        assertEquals(activity.getString(R.string.fragment_administrative_document_receive_new_code_sent),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    @Test
    fun downloadsTheDocumentItsUpoAndItsUpdFromTheStandIn() {
        val activity = startOnTheList()
        val received = activity.documents()[1].binding
        // The received row offers the document, its UPO and its UPD; each click should queue one
        // DownloadManager request.
        listOf(received.downloadDocumentButton, received.downloadUpoButton, received.downloadUpdButton).forEach { it.click() }
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(3, downloads.requestCount)
        // The shadow DownloadManager fetches nothing, so each queued request is replayed here with
        // its own headers. Ids 0 to 3 cover the assigned ids, and mapNotNull skips any id without
        // a request.
        val bodies = (0L..3L).mapNotNull { downloads.getRequest(it) }.map {
            val request = shadowOf(it)
            // Every download must point at the server behind StandInRule.
            assertTrue(request.uri.toString().startsWith(standIn.server.baseUrl))
            val connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
            request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
            connection.inputStream.use { it.readBytes().decodeToString() }
        }
        assertEquals(listOf("%PDF-1.4 Decision on the dormitory", "<upo document=\"D2\"/>", "<upd document=\"D2\"/>"), bodies)
        // Once the downloads are over, nothing waits for them any more.
        (0L..3L).forEach { activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, it)) }
        // Runs the queued main-looper work so the completion broadcasts are handled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        // No receiver for ACTION_DOWNLOAD_COMPLETE may remain registered on the application.
        assertTrue(shadowOf(activity.application).registeredReceivers.none { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) })
    }
}
