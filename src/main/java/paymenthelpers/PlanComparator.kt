package paymenthelpers

import pl.edu.velvaro.mobilny.entities.payments.InstallmentPlan

/**
 * Orders installment plans by their number of installments, the fewest first.
 */
class PlanComparator : Comparator<InstallmentPlan> {
    override fun compare(o1: InstallmentPlan, o2: InstallmentPlan): Int =
        compareValues(o1.installments?.size, o2.installments?.size)
}
