/*
 * On click, builds an InstallmentPlansFragment from false, the card's selectedItem as it stands at
 * that moment, and null, then adds it through FragmentNavigator with true; the context must be a
 * FragmentActivity or the cast throws.
 */
package payments.ui

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.util2.FragmentNavigator
import pl.edu.velvaro.mobilny.payments.InstallmentPlansFragment

class ChosenPlanCardClickListener(
    private val chosenPlanCard: ChosenPlanCard,
    private val context: Context
) : View.OnClickListener {

    override fun onClick(v: View) {
        val fragment =
            InstallmentPlansFragment(false, chosenPlanCard.selectedItem, null)
        FragmentNavigator.addFragment(
            fragment,
            (context as FragmentActivity).supportFragmentManager, true
        )
    }
}
