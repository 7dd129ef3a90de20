/*
 * On click, builds an InstallmentPlansFragment from true, null and the card's current
 * selectedItem, then adds it through FragmentNavigator; the context must be a FragmentActivity or
 * the cast throws.
 */
package payments.ui

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.util2.FragmentNavigator
import pl.edu.velvaro.mobilny.payments.InstallmentPlansFragment

class PaymentTypeCardClickListener(
    private val paymentTypeCard: PaymentTypeCard,
    private val context: Context
) : View.OnClickListener {

    override fun onClick(v: View) {
        val fragment =
            InstallmentPlansFragment(true, null, paymentTypeCard.selectedItem)
        FragmentNavigator.addFragment(
            fragment,
            (context as FragmentActivity).supportFragmentManager, true
        )
    }
}
