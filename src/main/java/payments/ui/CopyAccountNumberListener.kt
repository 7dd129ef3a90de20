/*
 * Copies the account number to the clipboard when clicked, passing the item's parent view to the
 * navigator.
 */
package payments.ui

import android.view.View
import app.util2.FragmentNavigator
import payments.model.AccountContent


class CopyAccountNumberListener(
    val accountItem: AccountItemView,
    val accountModel: AccountContent,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // A null number copies an empty string.
        val accountNumber = accountModel.account.accountNumber ?: ""
        FragmentNavigator.copyToClipboard(
            accountNumber,
            accountItem.parent as View
        )
    }
}
