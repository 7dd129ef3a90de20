/*
 * Dialog content that inflates a success layout when a plan was chosen, else an error layout;
 * either way its OK button cancels the attached dialog and triggers back navigation on the host
 * activity.
 */
package payments.ui

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import pl.edu.uj.mobilny.R

class PlanChosenDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    planChosen: Boolean,
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Null when the error layout is shown.
     */
    val installmentsNumberView: TextView?
    var choiceDialog: AlertDialog? = null

    init {
        if (planChosen) {
            LayoutInflater.from(context)
                .inflate(R.layout.fragment_payments_plan_chosen_dialog, this)
            this.installmentsNumberView = findViewById(R.id.chosenPlanInstallmentsNumber)
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.fragment_payments_plan_choosing_error_dialog, this)
            this.installmentsNumberView = null
        }

        // Both layouts must contain this id, as it is looked up unconditionally.
        val okButton = findViewById<Button>(R.id.planChosenOkButton)
        okButton.setOnClickListener {
            choiceDialog?.cancel()
            (context as FragmentActivity).onBackPressed()
        }
    }

    /**
     * Call after creating the dialog; until then OK only navigates back.
     */
    fun setChoiceInfoDialog(dialog: AlertDialog) {
        this.choiceDialog = dialog
    }
}
