/*
 * Exercises NfcCardHostApduService as a card reader would, passing raw command APDUs and checking
 * the reply bytes. The answer depends on what ApiVersionStore holds under NFC_CARD and
 * NFC_CARD_USER: a stored card's UID followed by status 90 00, or 6F 00 with a toast when no card
 * is stored. Before each test, sign-in runs and both keys are cleared, and the service's static
 * lastToastTime is reset by reflection so a toast shown in an earlier test does not hold back the
 * next one. The last test checks that starting the main screen refreshes the stored card.
 */
package pl.edu.velvaro.mobilny.nfc

import com.fasterxml.jackson.databind.node.ObjectNode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.services.AppDriver
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getUserCards
import standin.StandInRule
import store.ApiVersionStore
import store.ApiVersionStore.PreferenceKey

/** Robolectric plays the reader: it hands the service command APDUs. */
@RunWith(RobolectricTestRunner::class)
class NfcCardTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * An ISO 7816 SELECT by name (CLA 00, INS A4, P1 04, P2 00) with a 7-byte data field.
     */
    private val select = byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x00, 0x07, 0xF0.toByte(), 0x01, 0x02, 0x03, 0x04, 0x05, 0x06)

    /**
     * Builds a new service for every command and passes null extras.
     */
    private fun read(apdu: ByteArray) =
        Robolectric.setupService(NfcCardHostApduService::class.java).processCommandApdu(apdu, null)

    @Before
    fun signIn() {
        AppDriver.signIn(standIn)
        ApiVersionStore.put(PreferenceKey.NFC_CARD, null)
        ApiVersionStore.put(PreferenceKey.NFC_CARD_USER, null)
        // The field is static, so the reflective set takes null as its target.
        NfcCardHostApduService::class.java.getDeclaredField("lastToastTime").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Stores the signed-in user's basic data, asking only for student_number.
     */
    private fun storeUser() = ApiVersionStore.put(PreferenceKey.NFC_CARD_USER, runBlocking { getBasicUserData(listOf("student_number")) })

    @Test
    fun aSelectIsAnsweredWithTheStoredCardsUidAndShowsTheCard() {
        storeUser()
        ApiVersionStore.put(PreferenceKey.NFC_CARD, runBlocking { getUserCards() }.first { it.id == "C1" })
        // The expected UID of card C1; the reply must be these bytes followed by the status word
        // 90 00.
        val bytes = byteArrayOf(0x88.toByte(), 0x04, 0xA1.toByte(), 0xB2.toByte(), 0xC3.toByte(), 0xD4.toByte(), 0xE5.toByte())
        assertArrayEquals(bytes + byteArrayOf(0x90.toByte(), 0x00), read(select))
        // Answering the SELECT also starts NfcCardActivity, which carries the card as its NFC_CARD
        // extra.
        val shown = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NfcCardActivity::class.java.name, shown.component!!.className)
        assertEquals("C1", (shown.getSerializableExtra("NFC_CARD") as Card).id)
        val activity = Robolectric.buildActivity(NfcCardActivity::class.java, shown).setup().get()
        AppDriver.waitFor { activity.nfcCardImageView.drawable != null }
    }

    @Test
    fun withoutAStoredCardTheReaderGetsAnErrorAndTheUserAToast() {
        storeUser()
        // With a user stored but no card, the reader gets 6F 00 and a toast tells the user that no
        // library card is stored.
        assertArrayEquals(byteArrayOf(0x6F, 0x00), read(select))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_cached_library_card_toast_female),
            ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun otherCommandsGetTheirStatusWords() {
        // ISO 7816 status words: CLA 80 gets 6E 00 (class not supported), INS B0 gets 6D 00
        // (instruction not supported), and a 2-byte command too short to be a header gets 6F 00.
        assertArrayEquals(byteArrayOf(0x6E, 0x00), read(byteArrayOf(0x80.toByte(), 0xA4.toByte(), 0x04, 0x00)))
        assertArrayEquals(byteArrayOf(0x6D, 0x00), read(byteArrayOf(0x00, 0xB0.toByte(), 0x00, 0x00)))
        assertArrayEquals(byteArrayOf(0x6F, 0x00), read(byteArrayOf(0x00, 0xA4.toByte())))
    }

    @Test
    fun theMainScreenRefreshesTheStoredCardByItsBarcode() {
        storeUser()
        ApiVersionStore.put(PreferenceKey.NFC_CARD, runBlocking { getUserCards() }.first { it.id == "C1" })
        (standIn.data.path("cards").path("100001")[1] as ObjectNode).put("contactless_chip_uid", "04AABBCC")
        AppDriver.startMain()
        // The stored card picks up the new UID once the main screen has started, without the test
        // storing it again.
        AppDriver.waitFor { ApiVersionStore.get<Card>(PreferenceKey.NFC_CARD)!!.contactlessChipUid == "04AABBCC" }
    }
}
