package pl.edu.velvaro.mobilny.entities.payments

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The state of a payment: to pay, paid, or waiting for (or paid by) an installment plan.
 */
enum class PaymentState {
    @JsonProperty("unpaid") UNPAID,
    @JsonProperty("paid") PAID,
    @JsonProperty("installment_plan_to_choose") INSTALLMENT_PLAN_TO_CHOOSE,
    @JsonProperty("installment_plan_chosen") INSTALLMENT_PLAN_CHOSEN
}
