/*
 * On click, toggles its owning card's details through InstallmentPlanCard's class-level
 * toggleDetails.
 */
package payments.ui

import android.view.View

class PlanDetailsToggleClickListener(val owner: InstallmentPlanCard) : View.OnClickListener {

    override fun onClick(view: View?) {
        InstallmentPlanCard.toggleDetails(owner)

    }
}
