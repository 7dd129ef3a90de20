/*
 * Card for a plan that has already been chosen. It inflates the shared plan card layout into
 * itself and exposes paymentTypeView for the caller to fill. A tap on the payment type container
 * opens the installment plans screen through ChosenPlanCardClickListener.
 */
package payments.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import payments.items.ChosenPlanItem
import pl.edu.uj.mobilny.R

class ChosenPlanCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Read only when the container is tapped, so it must be set before then; a null value is
     * passed on as is.
     */
    var selectedItem: ChosenPlanItem? = null
    val paymentTypeView: TextView

    init {
        LayoutInflater.from(context).inflate(
            R.layout.fragment_payments_plan_to_choose_or_chosen_card, this
        )
        val paymentTypeContainer =
            findViewById<LinearLayout>(R.id.paymentTypeContainer)

        paymentTypeView = paymentTypeContainer.findViewById(
            R.id.paymentType
        )

        paymentTypeContainer.setOnClickListener(ChosenPlanCardClickListener(this, context))
    }
}
