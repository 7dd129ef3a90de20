package paymentlist

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.payments.Currency
import pl.edu.velvaro.mobilny.entities.payments.PaymentType

/**
 * An unpaid payment: what is left to pay (totalAmount less saldo) by paymentDeadline, with the
 * interest and the account to pay to.
 */
data class UnpaidPaymentItem(
    val saldo: Double?,
    val type: PaymentType?,
    val description: LangDict?,
    val paymentDeadline: String?,
    val interest: Double?,
    val totalAmount: Double?,
    val currency: Currency?,
    val faculty: Unit?,
    val accountNumber: String?,
    override val header: Any?
) : PaymentListContent
