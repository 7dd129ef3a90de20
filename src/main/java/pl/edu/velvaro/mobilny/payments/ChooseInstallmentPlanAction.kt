package pl.edu.velvaro.mobilny.payments

import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.usosapi.chooseInstallmentPlan

// Returns whether choosing the installment plan for the selected payment succeeded.
suspend fun ChooseInstallmentPlanAction(
    scope: CoroutineScope,
    refs: InstallmentPlansFragmentRef,
    planId: String
): Boolean {
    // A null payment or paymentId throws inside runCatching, so it returns false just like a
    // failed request.
    return runCatching {
        chooseInstallmentPlan(refs.fragment.payment?.paymentId!!, planId)
    }.isSuccess
}
