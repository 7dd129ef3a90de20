/*
 * Answers NFC reader commands by emulating a card. processCommandApdu hands each command to
 * processApdu and turns any exception into an ERROR response. processApdu accepts only a SELECT in
 * class 0, then loads the stored user and card, opens NfcCardActivity with them and replies with
 * the card's chip UID bytes ahead of the status word. showToast keeps a process-wide timestamp, so
 * toasts from quick repeated taps are dropped.
 */
package pl.edu.velvaro.mobilny.nfc

import android.content.Intent
import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import android.widget.Toast
import apdu.CommandApdu
import app.util2.GenderedStringRes
import localization.UserModel
import app.utils.BundleUtils.log
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import store.ApiVersionStore
import strings.StringUtils
import time.Clock
import java.util.Date

class NfcCardHostApduService : HostApduService() {
    companion object {
        /**
         * Kept in the companion, so the timestamp lasts across service instances for the life of
         * the process.
         */
        private var lastToastTime: Date? = null
    }

    private val toastIntervalMillis = 2000
    /**
     * Reassigned on every successfully parsed command.
     */
    private lateinit var command: CommandApdu

    private fun processApdu(apdu: ByteArray?): ByteArray {
        // Check if the NFC card feature is available.
        if (!FeaturesChecker.isEnabled(Feature.ModuleElement.EId.NfcCard)) {
            return responseOf(StatusWord.ERROR)
        }
        // Process commands:
        val status = if (apdu != null) {
            try {
                command = CommandApdu(apdu)
                when (command.cla) {
                    // Any class-0 SELECT is accepted; its parameters and data are not looked at
                    // here.
                    0 -> when (command.instruction) {
                        Instruction.SELECT -> StatusWord.SUCCESS
                        else -> StatusWord.INSTRUCTION_NOT_SUPPORTED
                    }
                    else -> StatusWord.CLASS_NOT_SUPPORTED
                }
            } catch (e: IllegalArgumentException) {
                StatusWord.ERROR
            }
        } else {
            StatusWord.ERROR
        }
        if (status != StatusWord.SUCCESS) {
            return responseOf(status)
        }

        val user = ApiVersionStore.get<User>(ApiVersionStore.PreferenceKey.NFC_CARD_USER)
        val card = ApiVersionStore.get<Card>(ApiVersionStore.PreferenceKey.NFC_CARD)
        // An odd-length UID leaves a one-digit last chunk, so "ABC" becomes the bytes AB 0C.
        val contactlessChipUid = card?.contactlessChipUid

        return if (user == null || card == null || contactlessChipUid == null) {
            // Without a user the toast text is empty. With a user, the no-cached-card message
            // comes from the male and female resources through StringUtils.getGenderedString.
            showToast(
                when (user) {
                    null -> ""
                    else -> StringUtils.getGenderedString(
                        this,
                        UserModel.fromUser(user),
                        GenderedStringRes(
                            R.string.no_cached_library_card_toast_male,
                            R.string.no_cached_library_card_toast_female
                        )
                    ) ?: ""
                }
            )
            responseOf(StatusWord.ERROR)
        } else {
            val intent = Intent(this, NfcCardActivity::class.java)
            // A service is not an activity, so starting one from it needs FLAG_ACTIVITY_NEW_TASK.
            // The extra keys match the ones NfcCardActivity reads.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("CURRENT_USER", user)
            intent.putExtra("NFC_CARD", card)

            startActivity(intent)

            showToast(resources.getString(R.string.library_card_information_toast))

            // The UID is parsed as hex after the activity and toast have started. A non-hex value
            // throws, and processCommandApdu answers ERROR. Each pair of hex digits is one byte,
            // so "9A" gives 9A and "00AB" gives 00 AB.
            responseOf(StatusWord.SUCCESS, contactlessChipUid.chunked(2).map { it.toInt(16).toByte() }.toByteArray())
        }
    }

    // Response APDU: data followed by the status word bytes (SW1, SW2 = 0).
    private fun responseOf(sw1: StatusWord, data: ByteArray = ByteArray(0)): ByteArray =
        data + byteArrayOf((sw1.value and 0xff).toByte(), 0)

    private fun showToast(text: String) {
        // Use last toast time to ensure that toasts are displayed for at least 2 seconds.
        lastToastTime?.let {
            // A skipped toast does not update lastToastTime. After a toast at 0 ms, a call at 1500
            // ms is dropped and a call at 2100 ms is shown.
            if (Clock.now() - it.time < toastIntervalMillis) {
                return
            }
        }
        lastToastTime = Date()
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?) = try {
        processApdu(commandApdu)
    } catch (e: Exception) {
        log(
            NfcCardHostApduService::class.qualifiedName ?: "Mobile USOS",
            "Processing apdu command failed with exception: $e",
            false
        )
        responseOf(StatusWord.ERROR)
    }

    /**
     * Only logs; reason is ignored and no state is reset.
     */
    override fun onDeactivated(reason: Int) {
        log(NfcCardHostApduService::class.qualifiedName ?: "Mobile USOS", "NfcCardHostApduService deactivated", false)
    }
}
