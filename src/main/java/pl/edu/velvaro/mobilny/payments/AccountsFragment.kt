/*
 * Shows the payment accounts in ListModel as a list. createItems turns each account into a generic
 * list item that carries an AccountContent in its argument bundle, and createAdapter unpacks those
 * bundles again for AccountListContent. Search, swipe refresh and the footer are all turned off.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.core.os.bundleOf as createBundle
import genericlist.GenericListItemContent
import genericlist.ListItem
import localization.localized as toLocalizedString
import models.TimestampedModel
import payments.model.AccountContent
import paymentlists.AccountListContent
import paymentmodels.ListModel
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.uj.mobilny.R

class AccountsFragment : UsosListFragment<PaymentsViewModel, ListModel>(PaymentsViewModel::class) {
    override val titleResId: Int = R.string.fragment_payments_title
    override val emptyMessageResId: Int = R.string.payments_no_accounts
    override val searchHintResId = 0
    override val navigationItemId: Int = R.id.nav_payments

    override fun createItems(model: ListModel): List<ListItem> {
        // A null accounts list gives no items. Otherwise each account becomes one item, titled by
        // its faculty name, which may be null.
        return if (model.accounts == null) listOf()
        else model.accounts.map {
            val faculty = it.faculty?.name
            val accountName = it.accountName
            val content = AccountContent(it)
            GenericListItemContent(
                    title = faculty.toLocalizedString(),
                    description = accountName.toLocalizedString(),
                    arguments = createBundle("ACCOUNT_LIST_CONTENT" to content)
            )
        }
    }
    
    override val hasFooter = false
    
    /**
     * Each content item is replaced by the AccountContent stored under the key set in createItems.
     * A content item whose bundle lacks that value is dropped, and other item kinds pass through
     * unchanged.
     */
    override fun createAdapter(elements: List<ListItem>) = AccountListContent(elements.mapNotNull {
        if (it is GenericListItemContent) {
            it.arguments.getSerializable("ACCOUNT_LIST_CONTENT") as? AccountContent
        } else it 
    })
    
    override val isSearchEnabled = false


    override val isSwipeRefreshEnabled: Boolean
        get() = false
}
