package payments.items

import paymentlist.PaymentListContent
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.payments.Currency
import pl.edu.velvaro.mobilny.entities.payments.InstallmentPlan
import pl.edu.velvaro.mobilny.entities.payments.PaymentType

/**
 * A payment whose installment plan is still to be chosen from installmentPlans (the default one
 * is chosen on defaultChoiceDate); note is the payment's note, if any.
 */
data class ChosenPlanItem(
    val paymentId: String?,
    val installmentPlans: List<InstallmentPlan>?,
    val type: PaymentType?,
    val description: LangDict?,
    val currency: Currency?,
    val faculty: Unit?,
    val defaultChoiceDate: String?,
    override val header: Any?,
    val note: String? = null
) : PaymentListContent
