package payments.ui

import android.view.View

class PlanDetailsToggleSecondaryClickListener(val owner: InstallmentPlanCard) : View.OnClickListener {
    /**
     * Any click toggles the owner's details, same as PlanDetailsToggleClickListener.
     */
    override fun onClick(view: View?) {
        InstallmentPlanCard.toggleDetails(owner)

    }
}
