/*
 * Body of a confirmation dialog for one installment plan, exposing its plan views for the caller
 * to fill. Before the confirm button is tapped, the caller must set selectedPlan, onPlanChosen and
 * choiceConfirmationDialog, the AlertDialog that hosts this view. Confirming closes that dialog,
 * runs onPlanChosen with the plan id in the activity's lifecycleScope, and then opens a second,
 * result dialog through showChoiceDialog. With the default callback, which returns false, the
 * failure variant is always shown.
 */
package payments.ui

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import payments.items.InstallmentPlanItem
import pl.edu.uj.mobilny.R

class ConfirmPlanChoiceDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context, null, defStyleAttr
) {

    var selectedPlan: InstallmentPlanItem? = null
    var onPlanChosen: suspend (String) -> Boolean = { false }
    var choiceConfirmationDialog: AlertDialog? = null

    val paymentTypeView: TextView
    val planNumberView: TextView
    val currencyView: TextView
    val totalToPayView: TextView

    init {
        LayoutInflater.from(context).inflate(
            R.layout.fragment_payments_confirm_plan_choice_dialog, this
        )

        val constraintLayout =
            findViewById<ConstraintLayout>(R.id.planConstraintLayout)

        paymentTypeView = constraintLayout.findViewById(R.id.tvPaymentType)
        planNumberView = constraintLayout.findViewById(R.id.tvInstallmentPlanNumber)
        currencyView = constraintLayout.findViewById(R.id.tvPlanCurrency)
        totalToPayView = constraintLayout.findViewById(R.id.tvTotalToPay)

        val confirmPlanChoiceButton =
            findViewById<Button>(R.id.confirmPlanChoiceButton)
        val cancelPlanChoiceButton =
            findViewById<Button>(R.id.cancelPlanChoiceButton)

        confirmPlanChoiceButton.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // The confirmation dialog is closed before the suspending call starts, so it is
                // not left on screen while the choice is processed.
                choiceConfirmationDialog?.cancel()
                // The id is read before the coroutine starts; a missing plan or id throws here,
                // and the callback is never reached.
                val planId = selectedPlan?.id!!
                (context as FragmentActivity).lifecycleScope.launch {
                // This call suspends until the callback answers; because the coroutine is tied to
                // the activity's lifecycle, no result dialog appears if the activity is destroyed
                // first.
                val choiceResult: Boolean = onPlanChosen(planId)

                if (choiceResult) {
                    showChoiceDialog(true)
                } else {
                    showChoiceDialog(false)
                }
                }

            }
        })

        cancelPlanChoiceButton.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                choiceConfirmationDialog?.cancel()
            }
        })
    }

    fun showChoiceDialog(success: Boolean) {

        val planChosenDialog: PlanChosenDialogView
        if (success) {
            planChosenDialog = PlanChosenDialogView(context, null, 0, true)

            // With no plan or no installment list the count falls back to 0, so the success text
            // still formats, for example showing 0 installments.
            val installments = selectedPlan?.installments?.size ?: 0
            planChosenDialog.installmentsNumberView?.text = planChosenDialog.context.getString(
                R.string.payments_installments_number,
                installments
            )
        } else {
            planChosenDialog = PlanChosenDialogView(context, null, 0, false)
        }

        val dialog = AlertDialog.Builder(context)
            .setView(planChosenDialog)
            .create()
        // The view gets its own AlertDialog so that it can close itself later.
        planChosenDialog.setChoiceInfoDialog(dialog)

        // Only touches outside the dialog are blocked; this setting does not change how the back
        // button behaves.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
