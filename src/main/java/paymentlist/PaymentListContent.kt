package paymentlist

import java.io.Serializable

/**
 * A row of the unsettled payments list; header is the faculty's section.
 */
interface PaymentListContent : Serializable {
    val header: Any?
}
