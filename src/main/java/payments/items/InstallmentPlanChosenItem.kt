package payments.items

import paymentlist.PaymentListContent
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.payments.Currency
import pl.edu.velvaro.mobilny.entities.payments.InstallmentPlan
import pl.edu.velvaro.mobilny.entities.payments.PaymentType

/**
 * A payment paid by the installment plan chosen on dateOfPlanChoice.
 */
data class InstallmentPlanChosenItem(
    val chosenInstallmentPlan: InstallmentPlan?,
    val type: PaymentType?,
    val description: LangDict?,
    val currency: Currency?,
    val dateOfPlanChoice: String?,
    val faculty: Unit?,
    override val header: Any?
) : PaymentListContent
