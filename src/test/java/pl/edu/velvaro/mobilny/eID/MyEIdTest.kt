/*
 * Opens the My eID screen for a signed-in student after clearing any card stored under NFC_CARD.
 * It reads the screen's rows from the RecyclerView by their view class. The tests check the user's
 * numbers and their codes, and that cards come newest first with one of them saved for NFC. They
 * also check that a card opens full screen in landscape behind a legal notice, and that a staff
 * card shows its notice in place of its content.
 */
package pl.edu.velvaro.mobilny.eID

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cards.switchmap.CardItemView
import app.cards.switchmap.CodeDialogView
import app.cards.switchmap.MyEidItemView
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.services.AppDriver
import pl.edu.velvaro.mobilny.services.AppDriver.click
import pl.edu.velvaro.mobilny.services.AppDriver.open
import pl.edu.velvaro.mobilny.services.AppDriver.waitFor
import standin.StandInRule
import store.ApiVersionStore

@RunWith(RobolectricTestRunner::class)
class MyEIdTest {
    @get:Rule
    val standIn = StandInRule()

    private fun openMyEId(): MainActivity {
        AppDriver.signIn(standIn)
        // Clears the stored card, so that storing C1 can only come from this screen.
        ApiVersionStore.put(ApiVersionStore.PreferenceKey.NFC_CARD, null)
        val activity = AppDriver.startMain()
        activity.open(R.id.nav_eID)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for more than four adapter items before laying out the list.
        waitFor { (list.adapter?.itemCount ?: 0) > 4 }
        list.measure(0, 0)
        // A 20 000 px tall layout gives the rows child views, so rows() sees them all.
        list.layout(0, 0, 1000, 20000)
        return activity
    }

    /**
     * Reads only the children that are laid out, and keeps those of row class V.
     */
    private inline fun <reified V> MainActivity.rows(): List<V> =
        findViewById<RecyclerView>(R.id.recyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .filterIsInstance<V>()

    @Test
    fun showsMyNumbersWithTheirCodesAndMyCardsNewestFirstAndKeepsTheNfcCard() {
        val activity = openMyEId()
        assertEquals(listOf("1234567", "02270812345", "0000-0002-1825-0097"),
            activity.rows<MyEidItemView>().map { it.codeValue.text.toString() })
        val cards = activity.rows<CardItemView>()
        // C1 before C2 is the newest-first order.
        assertEquals(listOf("C1", "C2"), cards.map { it.item!!.card!!.id })
        assertEquals("Student card", cards[0].title.text.toString())
        waitFor { cards[0].cardImage.drawable != null }
        // The first card shown, C1, is the one stored under NFC_CARD.
        assertEquals("C1", ApiVersionStore.get<Card>(ApiVersionStore.PreferenceKey.NFC_CARD)!!.id)
        val number = activity.rows<MyEidItemView>().first()
        // Expands the row before its code button is tapped.
        number.basicContainer.click()
        number.aztecButton.click()
        // The code view is the first child of the alert dialog's custom frame.
        val code = ShadowDialog.getLatestDialog().findViewById<FrameLayout>(androidx.appcompat.R.id.custom).getChildAt(0) as CodeDialogView
        assertEquals("1234567", code.code.text.toString())
        assertNotNull(code.image.drawable)
    }

    @Test
    fun aCardOpensFullScreenWithTheLegalNotice() {
        val activity = openMyEId()
        activity.rows<CardItemView>().first().cardImage.performClick()
        // The tap only records an intent, so the card activity is then built from that intent by
        // hand.
        val intent = shadowOf(activity).nextStartedActivity
        val card = Robolectric.buildActivity(CardViewActivity::class.java, intent).setup().get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, card.requestedOrientation)
        val notice: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(card.getString(R.string.els_legal_info_warning),
            notice.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        waitFor { card.imageView.drawable != null }
        // Tapping the full-screen image finishes the activity.
        card.imageView.performClick()
        assertTrue(card.isFinishing)
    }

    @Test
    fun aStaffCardShowsItsNoticeInsteadOfItsContent() {
        // Adds a third card of type staff for user 100001.
        standIn.data.withObjectProperty("cards").withArrayProperty("100001").addObject().put("id", "C3")
            .put("barcode_number", "29000009999999").put("type", "staff").put("date_of_issue", "2025-10-01")
        // single fails unless exactly one row holds C3.
        val staff = openMyEId().rows<CardItemView>().single { it.item!!.card!!.id == "C3" }
        assertEquals(View.GONE, staff.mainContent.visibility)
        assertEquals(View.VISIBLE, staff.noticeContainer.visibility)
    }
}
