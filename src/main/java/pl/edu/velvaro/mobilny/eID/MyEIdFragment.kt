/*
 * Lists the user's identifiers and cards. createItems builds a numbers section followed by a cards
 * section, and each item carries its source object under LIST_ITEM for CardListAdapter.
 * onModelUpdated stores the first unexpired card that has a contactless chip UID, together with
 * the user, in ApiVersionStore. showCard opens CardViewActivity on one side of a card.
 */
package pl.edu.velvaro.mobilny.eID

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.eid.CardSide
import app.eid.EIdModel
import app.eid.cards.CardListAdapter
import eiditems.CardListItem
import eiditems.NumberListItem
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.CardType
import pl.edu.velvaro.mobilny.entities.users.User
import store.ApiVersionStore

/**
 * My eID: my numbers (student number, PESEL, external ids), each with its Aztec code and
 * barcode, then my cards, newest first. The newest valid card with a contactless chip becomes the
 * phone's NFC card.
 */
class MyEIdFragment : UsosListFragment<EIdViewModel, EIdModel>(EIdViewModel::class) {
    override val titleResId: Int = R.string.fragment_eid_title
    override val navigationItemId: Int = R.id.nav_eID
    override val emptyMessageResId: Int = R.string.fragment_eid_empty
    /**
     * Search is off, so no hint resource is given.
     */
    override val searchHintResId: Int = 0
    override val isSearchEnabled: Boolean = false

    override fun createItems(model: EIdModel): List<ListItem> {
        val user = model.basicUserData
        val numbersSection = GenericListItemSection(getString(R.string.eid_my_numbers))
        // Student number and PESEL come first, each only when present, then the external ids in
        // their order, skipping null values. For example, no PESEL plus one external id with a
        // value gives two rows.
        val numbers = listOfNotNull(
            user.studentNumber?.let { getString(R.string.eid_student_number) to it },
            user.pesel?.let { getString(R.string.eid_pesel) to it }
        ) + user.externalIds.orEmpty().mapNotNull { (name, value) -> value?.let { name to it } }
        val cardsSection = GenericListItemSection(getString(R.string.eid_my_cards))
        val numberItems = numbers.map { (title, value) ->
            GenericListItemContent(title, value, arguments = bundleOf("LIST_ITEM" to NumberListItem(title, value)), header = numbersSection)
        }
        val cardItems = model.cards.map { card ->
            val title = getString(cardTitles[card.type] ?: R.string.eid_card_unknown)
            GenericListItemContent(title, card.barcodeNumber, arguments = bundleOf("LIST_ITEM" to CardListItem(title, card, user)), header = cardsSection)
        }
        return numberItems + cardItems
    }

    override fun onModelUpdated(model: EIdModel) {
        // runCatching counts a card whose check throws as unusable, so one bad card cannot break
        // the update. When no card qualifies, nothing is written and the store is left as it was.
        model.cards.firstOrNull { runCatching { it.isNotExpired && !it.contactlessChipUid.isNullOrEmpty() }.getOrDefault(false) }?.let {
            ApiVersionStore.put(ApiVersionStore.PreferenceKey.NFC_CARD, it)
            ApiVersionStore.put(ApiVersionStore.PreferenceKey.NFC_CARD_USER, model.basicUserData)
        }
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> = CardListAdapter(elements)

    companion object {
        private val cardTitles = mapOf(
            CardType.STUDENT to R.string.eid_card_student,
            CardType.PHD to R.string.eid_card_phd,
            CardType.STAFF to R.string.eid_card_staff,
            CardType.UNKNOWN to R.string.eid_card_unknown
        )

        /** Shows a side of [card] full screen. */
        fun showCard(context: Context, user: User, card: Card, side: CardSide) {
            // The card view gets the user, card and side only as intent extras under these keys.
            context.startActivity(
                Intent(context, CardViewActivity::class.java)
                    .putExtra("ID_CARD_VIEW_USER", user)
                    .putExtra("ID_CARD_VIEW_CARD", card)
                    .putExtra("ID_CARD_VIEW_SIDE", side)
            )
        }
    }
}
