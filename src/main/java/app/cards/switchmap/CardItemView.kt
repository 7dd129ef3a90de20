/*
 * Shows one eID card row, with listeners and the front image changing whenever item is set. The
 * layout is inflated first, and the views are then looked up in that inflated tree. A tap on the
 * basic container toggles the expanded part. The front image is drawn in a coroutine that is
 * cancelled whenever the card changes.
 */
package app.cards.switchmap

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.eid.CardSide
import eiditems.CardListItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.eID.MyEIdFragment
import pl.edu.velvaro.mobilny.eID.generators.CardGenerator
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A card row of My eID: the card's name; expanded, its front image (a tap shows it full screen),
 * its Aztec code and barcode, its barcode number and contactless chip UID (show, copy) and the
 * legal notice.
 */
class CardItemView(context: Context) : LinearLayout(context, null, 0) {

    /**
     * This must stay before the view fields: initialisers run in order, and findViewById finds
     * nothing until the layout is inflated.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_myeid_card, this)
    }

    val basicContainer: ViewGroup = findViewById(R.id.basicContainer)
    val title: TextView = basicContainer.findViewById(R.id.title)
    val extendedContainer: ViewGroup = findViewById(R.id.extendedContainer)
    val mainContent: ViewGroup = findViewById(R.id.mainContent)
    val cardImage: ImageView = findViewById(R.id.cardImage)
    val cardBackButton: TextView = findViewById(R.id.cardBackButton)
    val aztecButton: ImageButton = findViewById(R.id.buttonAztec)
    val barcodeButton: ImageButton = findViewById(R.id.buttonBarcode)
    val barcodeContainer: ViewGroup = findViewById(R.id.barcodeContainer)
    val barcodeNumberButton: TextView = findViewById(R.id.barcodeNumberButton)
    val barcodeNumberCopyButton: ImageButton = findViewById(R.id.barcodeNumberCopyButton)
    val contactlessContainer: ViewGroup = findViewById(R.id.contactlessContainer)
    val contactlessNumberButton: TextView = findViewById(R.id.contactlessNumberButton)
    val contactlessNumberCopyButton: ImageButton = findViewById(R.id.contactlessNumberCopyButton)
    val noticeContainer: ViewGroup = findViewById(R.id.noticeContainer)

    /**
     * Holds the running front-image job, so a new item can cancel it.
     */
    private var frontJob: Job? = null

    init {
        basicContainer.setOnClickListener(ExpandClickListener(this))
    }

    /** The card shown; setting it draws the card's front. */
    var item: CardListItem? = null
        set(value) {
            field = value
            // Cancelling stops a slower earlier drawing from replacing the new card's image.
            frontJob?.cancel()
            // The old card's image is cleared at once; a null item or card leaves it blank.
            cardImage.setImageDrawable(null)
            val card = value?.card ?: return
            // Without a user, an empty User is used to draw the card.
            val user = value.user ?: User()
            val generator = CardGenerator.forCard(card, cardImage, user, context)
            // MainScope runs the drawing on the main dispatcher, so the bitmap is set on the UI
            // thread.
            frontJob = MainScope().launch { cardImage.setImageBitmap(generator.generateFrontSide(card)) }
            cardImage.setOnClickListener { MyEIdFragment.showCard(context, user, card, CardSide.Front) }
            cardBackButton.setOnClickListener { MyEIdFragment.showCard(context, user, card, CardSide.Back) }
        }
}
