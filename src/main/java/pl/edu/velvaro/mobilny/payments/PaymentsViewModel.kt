/*
 * Fills a ListModel with the user's payments and, when the Payments.Accounts module element is
 * enabled, the payment accounts. The two requests run one after the other.
 */
package pl.edu.velvaro.mobilny.payments

import android.os.Bundle
import paymentmodels.ListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getPaymentAccounts
import pl.edu.velvaro.mobilny.usosapi.getUserPayments

/**
 * The user's payments, and the faculties' accounts when Payments.Accounts is enabled.
 */
class PaymentsViewModel(arguments: Bundle) : UsosViewModel<ListModel>(arguments) {
    override val isCacheEnabled = false

    /**
     * accounts is null, not an empty list, when the element is off, so readers can tell a disabled
     * feature from an account list that is simply empty.
     */
    override suspend fun downloadModel(): ListModel = ListModel(
        payments = getUserPayments(),
        accounts = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Payments.Accounts)) getPaymentAccounts() else null
    )
}
