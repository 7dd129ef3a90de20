package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.payments.Account
import pl.edu.velvaro.mobilny.entities.payments.Payment

private val installmentPlanFields = "id|is_default|installments[number|amount|payment_date]"

/**
 * The signed-in user's payments with their plans.
 */
suspend fun getUserPayments(
    fields: List<String> = listOf(
        "id", "state", "type[id|description]", "description", "currency[id|name]", "faculty[id|name]", "total_amount",
        "saldo", "interest", "payment_deadline", "account_number",
        "available_installment_plans[$installmentPlanFields]", "chosen_installment_plan[$installmentPlanFields]",
        "default_choice_date", "date_of_plan_choice"
    )
): List<Payment> =
    apiGet("services/payments/user_payments", mapOf("fields" to fieldsParam(fields)))

/**
 * The faculties' bank accounts the signed-in user pays to.
 */
suspend fun getPaymentAccounts(): List<Account> =
    apiGet(
        "services/payments/accounts",
        mapOf("fields" to fieldsParam(listOf("faculty[id|name]", "account_name", "account_number", "currency[id|name]")))
    )

/**
 * Chooses the installment plan planId for the payment paymentId; a plan the payment does not offer
 * is refused.
 */
suspend fun chooseInstallmentPlan(paymentId: String, planId: String): Map<String, Any?> =
    apiPost("services/payments/choose_installment_plan", mapOf("payment_id" to paymentId, "plan_id" to planId))
