/*
 * On click, builds a confirmation dialog for the card's selected plan: it fills type, installment
 * count, currency and summed total into a ConfirmPlanChoiceDialogView, wraps it in an AlertDialog,
 * and gives the view the dialog and the card's plan callback before showing it.
 */
package payments.ui

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import strings.StringUtils
import pl.edu.uj.mobilny.R

class ShowPlanDialogClickListener(
    val owner: InstallmentPlanCard
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The card's context must be a FragmentActivity, or this cast throws.
        val planDialogView = ConfirmPlanChoiceDialogView(
            owner.context as FragmentActivity,
            null,
            0,
        )

        val selectedPlan = owner.selectedPlan
        planDialogView.selectedPlan = selectedPlan

        val installmentsPlanType = selectedPlan?.type?.description
        planDialogView.paymentTypeView.text = StringUtils.localize(installmentsPlanType)

        planDialogView.planNumberView.text = planDialogView.context.getString(R.string.payments_installments_number, selectedPlan?.installments?.size)
        planDialogView.currencyView.text = selectedPlan?.currency?.id

        // A null amount counts as 0, as on the card; with no plan the total stays null. Amounts
        // 120.50 and 79.50 give 200.00.
        val amount = selectedPlan?.installments?.fold(0.00) { acc: Double, installment ->
            acc + (installment.amount ?: 0.0)
        }
        // Formatted in the default locale, so the decimal separator may be a comma.
        val amountText = "%.2f".format(amount)
        // Joins amount and currency id with a space, skipping a null currency, e.g. "200.00"
        // followed by the id.
        planDialogView.totalToPayView.text = TextUtils.join(
            " ", listOfNotNull(
                amountText,
                selectedPlan?.currency?.id
            )
        )

        val confirmPlanDialog = AlertDialog.Builder(owner.context)
            .setView(planDialogView)
            .create()

        planDialogView.choiceConfirmationDialog = confirmPlanDialog
        planDialogView.onPlanChosen = owner.onPlanChosen


        // Taps outside do not dismiss it.
        confirmPlanDialog.setCanceledOnTouchOutside(false)
        confirmPlanDialog.show()
    }
}
