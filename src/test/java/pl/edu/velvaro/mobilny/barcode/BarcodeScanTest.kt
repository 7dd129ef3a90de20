package pl.edu.velvaro.mobilny.barcode

import android.Manifest
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import android.os.Handler
import android.os.Message
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.services.AppDriver
import pl.edu.velvaro.mobilny.services.AppDriver.click
import pl.edu.velvaro.mobilny.services.AppDriver.idle
import pl.edu.velvaro.mobilny.services.AppDriver.open
import pl.edu.velvaro.mobilny.services.AppDriver.screen
import pl.edu.velvaro.mobilny.services.AppDriver.waitFor
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import standin.StandInRule

/** The camera is a device: the test hands the decoder's callback a result as the scanner would. */
@RunWith(RobolectricTestRunner::class)
class BarcodeScanTest {
    @get:Rule
    val standIn = StandInRule()

    private fun openScanner(): MainActivity {
        AppDriver.signIn(standIn)
        val activity = AppDriver.startMain()
        // The permission is granted before the scanner opens, so the fragment finds it already
        // given.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.open(R.id.nav_scan)
        waitFor { activity.screen() is BarcodeScanFragment }
        return activity
    }

    /**
     * BarcodeView's private callback field is null while the view is not delivering scans and set
     * again when scanning resumes; the second test reads it to tell which state the view is in.
     */
    private val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }

    /** What the decoder thread sends the view when it has read a code. */
    private fun MainActivity.scan(text: String) {
        val view = findViewById<BarcodeView>(R.id.barcodeSurface)
        // The callback is read from the view found at the time of each call, so it still works
        // after the scanner screen is opened again.
        val decoded = BarcodeView::class.java.getDeclaredField("resultCallback").apply { isAccessible = true }.get(view) as Handler.Callback
        val result = BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null)
        // The message's what is zxing_decode_succeeded and its obj is the result, the form the
        // view's callback reads.
        decoded.handleMessage(Message.obtain(null, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result))
        idle()
    }

    @Test
    fun aPersonsCodeOpensTheirProfileAndARoomsCodeItsTimetable() {
        val activity = openScanner()
        // os_id becomes the USER_ID argument of the profile screen.
        activity.scan("?_action=katalog2/osoby/pokazOsobe&os_id=200001")
        waitFor { activity.screen() is UserDisplayFragment }
        assertEquals("200001", activity.screen()!!.arguments!!.getString("USER_ID"))
        activity.open(R.id.nav_scan)
        waitFor { activity.screen() is BarcodeScanFragment }
        // sala_id becomes the room_id argument of the room timetable.
        activity.scan("?_action=katalog2/jednostki/pokazSale&sala_id=1234")
        waitFor { activity.screen() is RoomTimetableFragment }
        assertEquals("1234", activity.screen()!!.arguments!!.getString("room_id"))
        // A link on this system's own web host opens the same way.
        activity.open(R.id.nav_scan)
        waitFor { activity.screen() is BarcodeScanFragment }
        activity.scan("${standIn.server.baseUrl}kontroler.php?_action=katalog2/osoby/pokazOsobe&os_id=200002")
        waitFor { activity.screen() is UserDisplayFragment }
        assertEquals("200002", activity.screen()!!.arguments!!.getString("USER_ID"))
    }

    @Test
    fun anyOtherCodeIsNotFoundAndScanningResumes() {
        val activity = openScanner()
        activity.scan("https://example.com/?_action=katalog2/osoby/pokazOsobe&os_id=1")
        val message = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.scan_qr_not_found),
            message.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // While the dialog is showing, the view's callback is null, so further scans are ignored.
        assertNull(callback.get(activity.findViewById(R.id.barcodeSurface)))
        message.getButton(DialogInterface.BUTTON_POSITIVE).click()
        // Confirming the dialog sets the callback again, which resumes scanning on the same
        // screen.
        assertNotNull(callback.get(activity.findViewById(R.id.barcodeSurface)))
        assert(activity.screen() is BarcodeScanFragment)
    }
}
