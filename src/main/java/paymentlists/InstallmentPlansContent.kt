/*
 * InstallmentPlanItem rows are drawn by InstallmentPlanCard, and all other rows by a wrapped
 * GenericListAdapter over an index-aligned list. The onPlanChosen callback is given to each card
 * when the card is created, so every card reports choices through the one this adapter received.
 */
package paymentlists

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import genericlist.GenericListAdapter
import genericlist.GenericListItemSpace
import genericlist.ListItem
import payments.items.InstallmentPlanItem
import payments.ui.InstallmentPlanCard

/**
 * The installment plans, each by its card; choosing a plan calls onPlanChosen with its id, which
 * tells whether the choice succeeded. Other rows as the generic list shows them.
 */
class InstallmentPlansContent(
    private val items: List<Any>,
    private val onPlanChosen: suspend (String) -> Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Entries that are not a ListItem become a GenericListItemSpace, so positions match items.
     */
    private val generic = GenericListAdapter(items.map { it as? ListItem ?: GenericListItemSpace() })

    class PlanHolder(val card: InstallmentPlanCard) : RecyclerView.ViewHolder(card)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position] is InstallmentPlanItem) PLAN else generic.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == PLAN) {
            PlanHolder(InstallmentPlanCard(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Set once at creation rather than in bind, because the callback is the same for
                // every row.
                onPlanChosen = this@InstallmentPlansContent.onPlanChosen
            })
        } else {
            generic.onCreateViewHolder(parent, viewType)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Only a plan holder showing a plan row is bound as a card; anything else goes to the
        // generic adapter.
        if (holder is PlanHolder && item is InstallmentPlanItem) holder.card.bind(item)
        else generic.onBindViewHolder(holder, position)
    }

    companion object {
        private const val PLAN = 100
    }
}
