/*
 * Adapter for the accounts list. It draws AccountContent rows itself and passes every other row to
 * a wrapped GenericListAdapter built over the same positions. The wrapped adapter sees a
 * GenericListItemSpace wherever an account sits, so indexes match between the two lists. The
 * ACCOUNT type must differ from every type the generic adapter returns.
 */
package paymentlists

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import genericlist.GenericListAdapter
import genericlist.GenericListItemSpace
import genericlist.ListItem
import localization.localized
import payments.model.AccountContent
import payments.ui.AccountItemView
import payments.ui.CopyAccountNumberListener

/**
 * The accounts list: each account by its card (faculty, name, number, currency and a button
 * copying the number); other rows (e.g. the no-items message) as the generic list shows them.
 */
class AccountListContent(private val items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Entries that are not a ListItem become a GenericListItemSpace, so this list has the same
     * length and order as items.
     */
    private val generic = GenericListAdapter(items.map { it as? ListItem ?: GenericListItemSpace() })

    class AccountHolder(val view: AccountItemView) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    /**
     * For an account row the generic adapter is not consulted at all.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position] is AccountContent) ACCOUNT else generic.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == ACCOUNT) {
            AccountHolder(AccountItemView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        } else {
            generic.onCreateViewHolder(parent, viewType)
        }

    /**
     * Both checks must hold before account data is bound. Any other holder or row goes to the
     * generic adapter at the same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is AccountHolder && item is AccountContent) {
            holder.view.facultyName.text = item.account.faculty?.name.localized()
            holder.view.nameView.text = item.account.accountName.localized()
            holder.view.accountNumberView.text = item.account.accountNumber
            holder.view.currencyView.text = item.account.currency?.id
            // A fresh listener is set on every bind, so a recycled card copies the number of the
            // account it now shows.
            holder.view.copyButton.setOnClickListener(CopyAccountNumberListener(holder.view, item))
        } else {
            generic.onBindViewHolder(holder, position)
        }
    }

    companion object {
        private const val ACCOUNT = 100
    }
}
