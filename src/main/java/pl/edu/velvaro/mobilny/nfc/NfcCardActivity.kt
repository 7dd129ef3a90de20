/*
 * Shows a card image for a user and a card passed in the launching intent, then closes itself.
 * onCreate reads both extras and quits if either is missing. Otherwise it picks a CardGenerator by
 * card type and renders once the activity is resumed. onPostCreate starts a four-second timer that
 * calls finish, and onDestroy cancels it.
 */
package pl.edu.velvaro.mobilny.nfc

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.drawer.CardGeneratorRegistry
import base.BaseActivity
import nfccard.cardFrontImage
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.eID.generators.CardGenerator
import pl.edu.velvaro.mobilny.eID.generators.PhdCardGenerator
import pl.edu.velvaro.mobilny.eID.generators.StudentCardGenerator
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.CardType
import pl.edu.velvaro.mobilny.entities.users.User
import java.util.Timer
import kotlin.concurrent.schedule

class NfcCardActivity : BaseActivity() {
    private val closeDelayMillis: Long = 4000

    private val closeTimer = Timer("close", false)

    private lateinit var user: User
    lateinit var card: Card

    lateinit var nfcCardImageView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_nfc_card)

        val user = intent.getSerializableExtra("CURRENT_USER") as? User
        val card = intent.getSerializableExtra("NFC_CARD") as? Card

        // A missing extra, or one of another type, gives null through as?, and the activity closes
        // before any field is set.
        if (user == null || card == null) {
            finish()
            return
        }
        this.user = user
        this.card = card

        nfcCardImageView = findViewById(R.id.nfcCardImageView)

        // card.type!! throws if the card has no type. UNKNOWN yields no generator, which leaves
        // the image view as the layout defines it.
        val cardGenerator: CardGenerator? = when (card.type!!) {
            CardType.STUDENT -> StudentCardGenerator(nfcCardImageView, resources, user, this)
            CardType.PHD -> PhdCardGenerator(nfcCardImageView, resources, user, this)
            // The staff generator class is built by reflection. It must declare a constructor
            // taking View, Resources, User and Context in that order, or getConstructor throws.
            CardType.STAFF -> CardGeneratorRegistry.emptyStaffCardGenerator.getConstructor(View::class.java, Resources::class.java, User::class.java, Context::class.java).newInstance(nfcCardImageView, resources, user, this) as CardGenerator
            CardType.UNKNOWN -> null
        }

        cardGenerator?.also {
            lifecycleScope.launchWhenResumed { it.cardFrontImage(this@NfcCardActivity) }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // It finishes the activity after the delay whatever the user does. The timer thread is not
        // a daemon, so it is cancelled when the activity is destroyed.
        closeTimer.schedule(closeDelayMillis) {
            finish()
        }
    }

    override fun onDestroy() {
        closeTimer.cancel()
        super.onDestroy()
    }
}
