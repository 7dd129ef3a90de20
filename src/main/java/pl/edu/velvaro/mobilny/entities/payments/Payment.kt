package pl.edu.velvaro.mobilny.entities.payments

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * A payment of the signed-in user, as services/payments/user_payments gives it: amounts in
 * currency, the saldo already paid, the deadline ("yyyy-MM-dd HH:mm:ss") and the account to pay
 * to; a payment paid by installments offers plans to choose from until one is chosen.
 */
data class Payment(
    val id: String? = null,
    val state: PaymentState? = null,
    val type: PaymentType? = null,
    val description: LangDict? = null,
    val currency: Currency? = null,
    val faculty: Unit? = null,
    @JsonProperty("total_amount") val totalAmount: Double? = null,
    val saldo: Double? = null,
    val interest: Double? = null,
    @JsonProperty("payment_deadline") val paymentDeadline: String? = null,
    @JsonProperty("account_number") val accountNumber: String? = null,
    @JsonProperty("available_installment_plans") val availableInstallmentPlans: List<InstallmentPlan>? = null,
    @JsonProperty("chosen_installment_plan") val chosenInstallmentPlan: InstallmentPlan? = null,
    @JsonProperty("default_choice_date") val defaultChoiceDate: String? = null,
    @JsonProperty("date_of_plan_choice") val dateOfPlanChoice: String? = null
) : Serializable

/**
 * The kind of a payment, e.g. {"id": "TUITION", "description": {"en": "Tuition fee", ...}}.
 */
data class PaymentType(
    val id: String? = null,
    val description: LangDict? = null
) : Serializable

/**
 * A currency, e.g. {"id": "PLN", "name": {"en": "Polish zloty", ...}}.
 */
data class Currency(
    val id: String? = null,
    val name: LangDict? = null
) : Serializable

/**
 * A way of paying a payment in installments; is_default "T" marks the plan chosen automatically
 * when the user chooses none.
 */
data class InstallmentPlan(
    val id: String? = null,
    @JsonProperty("is_default") val isDefault: String? = null,
    val installments: List<Installment>? = null
) : Serializable

/**
 * One installment of a plan: its number, amount and payment date.
 */
data class Installment(
    val number: Int? = null,
    val amount: Double? = null,
    @JsonProperty("payment_date") val paymentDate: String? = null
) : Serializable

/**
 * A bank account of a faculty that payments are made to.
 */
data class Account(
    val faculty: Unit? = null,
    @JsonProperty("account_name") val accountName: LangDict? = null,
    @JsonProperty("account_number") val accountNumber: String? = null,
    val currency: Currency? = null
) : Serializable
