/*
 * Stands in for the information system's payments (services/payments/user_payments, accounts,
 * choose_installment_plan), from data.payments: the payments by user id (state, type, amounts,
 * deadline, account, the installment plans offered and the one chosen) and the faculties'
 * accounts.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object PaymentsEndpoints : Endpoints {
    override fun register(server: StandInServer) {
        server.endpoint("services/payments/user_payments", scope = "payments") { call ->
            call.select(payments(call), "id|state|type|description|currency|total_amount|saldo|payment_deadline")
        }

        server.endpoint("services/payments/accounts", scope = "payments") { call ->
            call.select(call.data.path("payments").path("accounts"), "faculty|account_name|account_number|currency")
        }

        // Moves a payment from a plan to choose to the plan chosen, dated now.
        server.endpoint("services/payments/choose_installment_plan", scope = "payments") { call ->
            val paymentId = call.requireParam("payment_id")
            val planId = call.requireParam("plan_id")
            val payment = payments(call).firstOrNull { it.path("id").asText() == paymentId } as ObjectNode?
                ?: throw ApiError(400, "object_not_found", "No payment $paymentId.")
            if (payment.path("state").asText() != "installment_plan_to_choose") {
                throw ApiError(400, "refused", "No plan to choose for this payment.", "plan_already_chosen")
            }
            val plan = payment.path("available_installment_plans").firstOrNull { it.path("id").asText() == planId }
                ?: throw ApiError(400, "refused", "The payment does not offer plan $planId.", "plan_not_offered")
            payment.put("state", "installment_plan_chosen")
            payment.set<JsonNode>("chosen_installment_plan", plan)
            payment.remove("available_installment_plans")
            payment.put("date_of_plan_choice", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
            mapOf("status" to "ok")
        }
    }

    private fun payments(call: StandInServer.Call): JsonNode =
        call.ofUser(call.data.path("payments").path("user_payments"))
}
