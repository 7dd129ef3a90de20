package sorting

import java.text.ParseException
import java.text.SimpleDateFormat
import pl.edu.velvaro.mobilny.entities.payments.Payment

/**
 * Orders payments by deadline (read with dateFormat), the earliest first; a payment without a
 * readable deadline comes last.
 */
class PaymentDateComparator(private val dateFormat: SimpleDateFormat) : Comparator<Payment> {
    override fun compare(o1: Payment, o2: Payment): Int =
        compareValues(deadline(o1) ?: Long.MAX_VALUE, deadline(o2) ?: Long.MAX_VALUE)

    private fun deadline(payment: Payment): Long? = try {
        payment.paymentDeadline?.let { dateFormat.parse(it)?.time }
    } catch (e: ParseException) {
        null
    }
}
