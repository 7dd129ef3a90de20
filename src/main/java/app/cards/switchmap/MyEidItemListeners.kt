/*
 * Click listeners for the rows of the eID screen, each holding the row view and, where needed, its
 * item. ExpandClickListener flips an expanded flag and shows or hides the row's extended container
 * to match. The number listeners open a code dialog through MyEidItemView. The card listeners
 * show, copy or encode the card's barcode number or contactless chip UID through CodeDialogView or
 * FragmentNavigator, using the card view's context.
 */
package app.cards.switchmap

import android.view.View
import codes.QrCodeData
import eiditems.CardListItem
import eiditems.NumberListItem
import pl.edu.uj.mobilny.R
import app.util2.FragmentNavigator

/*
 * The taps of My eID's rows.
 */

/** Shows or hides a row's extended part. */
class ExpandClickListener(private val view: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The flag lives on the MyEidItemView's listener or on the CardItemView's item; if that
        // holder is null, or the view is of another type, the click does nothing.
        val expanded = when (view) {
            is MyEidItemView -> view.listener?.apply { expanded = !expanded }?.expanded
            is CardItemView -> view.item?.apply { expanded = !expanded }?.expanded
            else -> null
        } ?: return
        // A MyEidItemView supplies its own container; any other view that gets here is cast to
        // CardItemView.
        val extended = (view as? MyEidItemView)?.extendedContainer ?: (view as CardItemView).extendedContainer
        extended.visibility = if (expanded) View.VISIBLE else View.GONE
    }
}

/** A number's Aztec code. */
class AztecClickListener(private val view: MyEidItemView, private val item: NumberListItem) : View.OnClickListener {
    /**
     * A null description or title becomes an empty string, so the dialog always gets two strings.
     */
    override fun onClick(v: View?) =
        MyEidItemView.showCodeDialog(view, item.description.orEmpty(), item.title.orEmpty(), QrCodeData.AZTEC)
}

/** A number's barcode. */
class BarcodeClickListener(private val view: MyEidItemView, private val item: NumberListItem) : View.OnClickListener {
    override fun onClick(v: View?) =
        MyEidItemView.showCodeDialog(view, item.description.orEmpty(), item.title.orEmpty(), QrCodeData.BARCODE)
}

/** A card's barcode number as an Aztec code. */
class CardAztecClickListener(private val view: CardItemView, private val item: CardListItem) : View.OnClickListener {
    /**
     * If the card or its number is missing, the dialog gets an empty string.
     */
    override fun onClick(v: View?) = CodeDialogView.show(
        view.context, item.card?.barcodeNumber.orEmpty(), view.context.getString(R.string.eid_barcode_number), QrCodeData.AZTEC
    )
}

/** A card's barcode number as a barcode. */
class CardBarcodeClickListener(private val view: CardItemView, private val item: CardListItem) : View.OnClickListener {
    override fun onClick(v: View?) = CodeDialogView.show(
        view.context, item.card?.barcodeNumber.orEmpty(), view.context.getString(R.string.eid_barcode_number), QrCodeData.BARCODE
    )
}

/** Shows a card's barcode number. */
class BarcodeNumberClickListener(private val view: CardItemView, private val item: CardListItem) : View.OnClickListener {
    /**
     * The message is the label, ": ", and then the number.
     */
    override fun onClick(v: View?) = FragmentNavigator.showMessageDialog(
        view.context, view.context.getString(R.string.eid_barcode_number) + ": " + item.card?.barcodeNumber.orEmpty()
    )
}

/** Copies a card's barcode number. */
class BarcodeNumberCopyListener(private val view: CardItemView, private val item: CardListItem) : View.OnClickListener {
    /**
     * Copies an empty string when the card or its number is missing.
     */
    override fun onClick(v: View?) = FragmentNavigator.copyToClipboard(item.card?.barcodeNumber.orEmpty(), view)
}

/** Shows a card's contactless chip UID. */
class ContactlessNumberClickListener(private val view: CardItemView, private val item: CardListItem) : View.OnClickListener {
    /**
     * Built the same way as the barcode message, with the chip UID in place of the number.
     */
    override fun onClick(v: View?) = FragmentNavigator.showMessageDialog(
        view.context, view.context.getString(R.string.eid_mifare_number) + ": " + item.card?.contactlessChipUid.orEmpty()
    )
}

/** Copies a card's contactless chip UID. */
class ContactlessNumberCopyListener(private val view: CardItemView, private val item: CardListItem) : View.OnClickListener {
    override fun onClick(v: View?) = FragmentNavigator.copyToClipboard(item.card?.contactlessChipUid.orEmpty(), view)
}
