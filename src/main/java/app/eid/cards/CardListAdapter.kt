/*
 * Extends the generic list adapter with two card row kinds, chosen by the Serializable stored
 * under "LIST_ITEM" in an item's arguments. getItemViewType maps that object to one of the
 * companion constants. onCreateViewHolder builds the matching custom view and holder for that
 * constant, and onBindViewHolder fills it. At each step, anything else goes to the base adapter.
 * Card detail rows also pick a card generator by card type, and only its isDisabled flag decides
 * whether the main content is shown.
 */
package app.eid.cards

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.recyclerview.widget.RecyclerView

import app.drawer.CardGeneratorRegistry
import app.cards.switchmap.AztecClickListener
import app.cards.switchmap.BarcodeClickListener
import app.cards.switchmap.BarcodeNumberClickListener
import app.cards.switchmap.BarcodeNumberCopyListener
import app.cards.switchmap.CardAztecClickListener
import app.cards.switchmap.CardBarcodeClickListener
import app.cards.switchmap.CardItemView
import app.cards.switchmap.ContactlessNumberClickListener
import app.cards.switchmap.ContactlessNumberCopyListener
import app.cards.switchmap.MyEidItemView

import genericlist.GenericListAdapter
import genericlist.GenericListItemContent
import genericlist.ListItem

import eiditems.CardListItem
import eiditems.NumberListItem

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.eID.generators.CardGenerator
import pl.edu.velvaro.mobilny.eID.generators.PhdCardGenerator
import pl.edu.velvaro.mobilny.eID.generators.StudentCardGenerator
import pl.edu.velvaro.mobilny.entities.cards.CardType
import pl.edu.velvaro.mobilny.entities.users.User

class CardListAdapter(values: List<ListItem>)
    : GenericListAdapter(values, GenericListAdapter.NoOpItemClick) {

    /**
     * The base type is computed first and used only as the fallback. Example: an item whose
     * arguments hold a CardListItem yields 1001. A GenericListItemContent without arguments, or an
     * item of another class, yields the base type.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = super.getItemViewType(position)
        val item = items[position]
        val serializable = ((item as? GenericListItemContent)?.arguments?.getSerializable("LIST_ITEM"))
        return when {
            // NumberListItem rows get the MyEidItemView layout, and CardListItem rows get the
            // CardItemView layout.
            serializable is NumberListItem ->
                CARD_VIEW_HOLDER_TYPE
            serializable is CardListItem ->
                CARD_DETAILS_VIEW_HOLDER_TYPE
            else ->
                viewType
        }
    }

    /**
     * Dispatches on the holder's class, which follows from the view type chosen at creation. If
     * the stored object is not the expected item class, the holder is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is CardViewHolder -> {
                val serializable = ((item as? GenericListItemContent)?.arguments?.getSerializable("LIST_ITEM"))
                ((serializable as? NumberListItem))?.let {
                    holder.view.listener = it
                    holder.view.title.text = it.title
                    // Visibility and content description are set in both directions on every bind,
                    // because RecyclerView reuses holders and state from a previous item would
                    // otherwise remain.
                    holder.view.extendedContainer.visibility = if (it.expanded) VISIBLE else GONE
                    // The spoken label is the title, a comma, then the hide or expand string
                    // matching the current state. A null title gives just ", " followed by that
                    // string.
                    holder.view.basicContainer.contentDescription =
                            StringBuilder()
                                    .append(it.title ?: "")
                                    .append(", ")
                                    .append(holder.view.context.getString(
                                            if (it.expanded) R.string.accessibility_hide
                                            else R.string.accessibility_expand
                                    )).toString()
                    holder.view.codeValue.text = it.description
                    // Listeners are recreated on each bind so they capture this item and view
                    // rather than those of a recycled row.
                    holder.view.aztecButton.setOnClickListener(AztecClickListener(holder.view, it))
                    holder.view.barcodeButton.setOnClickListener(BarcodeClickListener(holder.view, it))
                }
            }
            is CardDetailsViewHolder -> {
                val serializable = ((item as? GenericListItemContent)?.arguments?.getSerializable("LIST_ITEM"))
                ((serializable as? CardListItem))?.let {
                    // The item must be stored on the view before the generator is built below,
                    // because the generator's user is read from holder.view.item.
                    holder.view.item = it
                    holder.view.title.text = it.title
                    holder.view.extendedContainer.visibility = if (it.expanded) VISIBLE else GONE
                    holder.view.basicContainer.contentDescription =
                            StringBuilder()
                                    .append(it.title ?: "")
                                    .append(", ")
                                    .append(holder.view.context.getString(
                                            if (it.expanded) R.string.accessibility_hide
                                            else R.string.accessibility_expand
                                    )).toString()
                    holder.view.barcodeContainer.run {
                        // A null card or a blank barcode number hides the row. The description is
                        // still built, with an empty number in that case.
                        visibility = if (it.card?.barcodeNumber.isNullOrBlank()) GONE else VISIBLE
                        contentDescription = StringBuilder()
                                .append(holder.view.context.getString(R.string.eid_barcode_number))
                                .append(": ")
                                .append(it.card?.barcodeNumber ?: "").toString()
                    }
                    holder.view.aztecButton.setOnClickListener(CardAztecClickListener(holder.view, it))
                    holder.view.barcodeButton.setOnClickListener(CardBarcodeClickListener(holder.view, it))
                    holder.view.contactlessContainer.run {
                        // The contactless chip UID row follows the same rule.
                        visibility = if (it.card?.contactlessChipUid.isNullOrBlank()) GONE else VISIBLE
                        contentDescription = StringBuilder()
                                .append(holder.view.context.getString(R.string.eid_mifare_number))
                                .append(": ")
                                .append(it.card?.contactlessChipUid ?: "").toString()
                    }
                    holder.view.barcodeNumberButton.setOnClickListener(BarcodeNumberClickListener(holder.view, it))
                    holder.view.barcodeNumberCopyButton.setOnClickListener(BarcodeNumberCopyListener(holder.view, it))
                    holder.view.contactlessNumberButton.setOnClickListener(ContactlessNumberClickListener(holder.view, it))
                    holder.view.contactlessNumberCopyButton.setOnClickListener(ContactlessNumberCopyListener(holder.view, it))
                    // A null card, or any type other than STUDENT and PHD, falls through to the
                    // registry's class, which is instantiated by reflection through its (View,
                    // Resources, User, Context) constructor. getConstructor throws
                    // NoSuchMethodException if that class has no such constructor. An item without
                    // a user gets a default User().
                    val generator: CardGenerator = when (it.card?.type) {
                        CardType.STUDENT -> StudentCardGenerator(
                                holder.view,
                                holder.view.context.resources,
                                holder.view.item?.user ?: User(),
                                holder.view.context
                        )
                        CardType.PHD -> PhdCardGenerator(
                                holder.view,
                                holder.view.context.resources,
                                holder.view.item?.user ?: User(),
                                holder.view.context
                        )
                        else -> CardGeneratorRegistry.emptyStaffGeneratorClass
                                .getConstructor(View::class.java, Resources::class.java, User::class.java, Context::class.java)
                                .newInstance(holder.view, holder.view.context.resources, holder.view.item?.user ?: User(), holder.view.context) as CardGenerator
                    }
                    // Only isDisabled is read here: a disabled card shows its notice instead of
                    // its content. Both containers are set back to visible otherwise, because a
                    // reused holder may have hidden them.
                    if (generator.isDisabled) {
                        holder.view.mainContent.visibility = GONE
                        holder.view.noticeContainer.visibility = VISIBLE
                    } else {
                        holder.view.mainContent.visibility = VISIBLE
                        holder.view.noticeContainer.visibility = VISIBLE
                    }
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Both custom rows fill the parent's width and size their height to their content. Other types
     * are built by the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        return when (viewType) {
            CARD_DETAILS_VIEW_HOLDER_TYPE -> {
                val view = CardItemView(parent.context)
                view.layoutParams = layoutParams
                CardDetailsViewHolder(view)
            }
            CARD_VIEW_HOLDER_TYPE -> {
                val view = MyEidItemView(parent.context)
                view.layoutParams = layoutParams
                CardViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    companion object {
        /**
         * These must differ from every type the base adapter's getItemViewType returns, otherwise
         * base items would be routed to the card holders here.
         */
        const val CARD_VIEW_HOLDER_TYPE = 1000
        const val CARD_DETAILS_VIEW_HOLDER_TYPE = 1001
    }

    /**
     * Holders keep the typed custom view so onBindViewHolder reaches its child views without
     * casting.
     */
    class CardViewHolder(val view: MyEidItemView) : RecyclerView.ViewHolder(view)

    class CardDetailsViewHolder(val view: CardItemView) : RecyclerView.ViewHolder(view)
}
