package pl.edu.velvaro.mobilny.payments

import pl.edu.velvaro.mobilny.usosapi.chooseInstallmentPlan

// Invoked, returns whether choosing the installment plan for the selected payment succeeded.
class ChooseInstallmentPlanAction(
    private val viewModel: PaymentsViewModel,
    private val planId: String
) {
    suspend operator fun invoke(): Boolean {
    // A plan no payment offers gives a null paymentId, which throws inside runCatching, so it
    // returns false just like a failed request.
    return runCatching {
        chooseInstallmentPlan(viewModel.paymentIdOf(planId)!!, planId)
    }.isSuccess
    }
}

