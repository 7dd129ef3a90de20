package payments.ui

import android.view.View

class RetryClickListener(val owner: InstallmentPlanCard) : View.OnClickListener {
    /**
     * Any click toggles the owner's details, same as ReloadClickListener.
     */
    override fun onClick(view: View?) {
        InstallmentPlanCard.toggleDetails(owner)

    }
}
