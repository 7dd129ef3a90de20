/*
 * Gives each row a view type by its class, creates the matching card for that type and binds the
 * row into that card. The sticky-header hook groups rows by their GenericListItemSection header
 * and builds header views through the same factory, using the SECTION type. Any row that is
 * neither a ChosenPlanItem nor an InstallmentPlanChosenItem gets the UNPAID type and an
 * ExpandableSection.
 */
package paymentlist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import genericlist.GenericListItemSection
import localization.localized
import payments.items.ChosenPlanItem
import payments.items.InstallmentPlanChosenItem
import payments.ui.ChosenPlanCard
import payments.ui.ExpandableSection
import payments.ui.PaymentTypeCard
import pl.edu.uj.mobilny.R
import stickyheaders.ListAdapterHook
import ui.tests.TermItemView

/**
 * The unsettled payments, each by its card: an unpaid payment's card opens its details, a
 * payment with a plan to choose (or a chosen plan) opens the plans. The faculty of the topmost
 * row stays on top.
 */
class PaymentListAdapter(private val items: List<PaymentListContent>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListAdapterHook {

    class Holder(view: android.view.View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    /**
     * Each type must match the card created for it in onCreateViewHolder, because onBindViewHolder
     * casts itemView to that card class.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ChosenPlanItem -> PLAN_TO_CHOOSE
        is InstallmentPlanChosenItem -> PLAN_CHOSEN
        else -> UNPAID
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(
            when (viewType) {
                // PLAN_TO_CHOOSE pairs with ChosenPlanCard and PLAN_CHOSEN with PaymentTypeCard,
                // the same classes onBindViewHolder casts to.
                PLAN_TO_CHOOSE -> ChosenPlanCard(parent.context)
                PLAN_CHOSEN -> PaymentTypeCard(parent.context)
                // getItemViewType never returns SECTION; only createSectionHolder asks for it, to
                // build a sticky header.
                SECTION -> TermItemView(parent.context)
                else -> ExpandableSection(parent.context)
            }.apply {
                // Cards fill the list's width and take the height of their content.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is ChosenPlanItem -> (holder.itemView as ChosenPlanCard).run {
                selectedItem = item
                paymentTypeView.text = context.getString(
                    R.string.payments_plan_to_choose_card, item.type?.description.localized(), item.description.localized()
                )
            }
            is InstallmentPlanChosenItem -> (holder.itemView as PaymentTypeCard).run {
                selectedItem = item
                paymentTypeView.text = context.getString(
                    R.string.payments_plan_chosen_card, item.type?.description.localized(), item.description.localized()
                )
            }
            is UnpaidPaymentItem -> (holder.itemView as ExpandableSection).bind(item)
        }
    }

    /**
     * Rows under the same section header get the same id (the header's hashCode), so the sticky
     * header changes only at a section boundary. Rows without a section header get -1.
     */
    override fun getSectionId(position: Int): Long =
        (items[position].header as? GenericListItemSection)?.hashCode()?.toLong() ?: -1

    /**
     * Reuses the view factory so that header views are TermItemViews, which is what
     * bindSectionHolder casts to.
     */
    override fun createSectionHolder(parent: ViewGroup): RecyclerView.ViewHolder = onCreateViewHolder(parent, SECTION)

    /**
     * A row without a section header leaves the holder's previous term text in place.
     */
    override fun bindSectionHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (items[position].header as? GenericListItemSection)?.let {
            (holder.itemView as TermItemView).setTerm(it.sectionTitle)
        }
    }

    /**
     * The values must stay distinct, because the factory chooses a card by value alone.
     */
    companion object {
        private const val UNPAID = 0
        private const val PLAN_TO_CHOOSE = 1
        private const val PLAN_CHOSEN = 2
        private const val SECTION = 3
    }
}
