package payments.items

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.payments.Currency
import pl.edu.velvaro.mobilny.entities.payments.Installment
import pl.edu.velvaro.mobilny.entities.payments.PaymentType

/**
 * An installment plan as its card shows it: a plan to choose (id, of the payment paymentId) or
 * the chosen one (localPlanId); isDefault "T" marks the plan chosen automatically on
 * automaticChoiceDate, choiceDate is when a chosen plan was chosen.
 */
data class InstallmentPlanItem(
    val isPlanChosen: Boolean,
    val localPlanId: String?,
    val paymentId: String?,
    val id: String?,
    val type: PaymentType?,
    val currency: Currency?,
    val installments: List<Installment>?,
    val notes: String?,
    val isDefault: String?,
    val header: Any?,
    val automaticChoiceDate: String? = null,
    val choiceDate: String? = null
) : Serializable
