/*
 * Stands in for the information system's cards: the user's electronic ID cards
 * (services/cards/user, from data.cards by user id) and the mobile card in the government wallet
 * app (services/cards/mcard, ordering with services/cards/mcard_order, revoking with
 * services/cards/mcard_revoke, from data.mcards by user id). A new order is pending on the first
 * read and ready, with its QR token and verification password, from the second.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDate

object CardsEndpoints : Endpoints {

    private val ACTIVE = setOf("pending", "in_progress", "ready_to_receive")
    private val REVOCABLE = setOf("ready_to_receive", "received")

    override fun register(server: StandInServer) {
        server.endpoint("services/cards/user") { call ->
            call.select(call.ofUser(call.data.path("cards")), "id|barcode_number|type")
        }

        server.endpoint("services/cards/mcard") { call ->
            val mcard = mcard(call)
            val orders = mcard.withArrayProperty("orders").filterIsInstance<ObjectNode>()
            orders.filter { it.path("status").asText() == "pending" }.forEach { order ->
                if (order.path("reads_until_ready").asInt() > 0) {
                    order.put("reads_until_ready", order.path("reads_until_ready").asInt() - 1)
                } else {
                    order.put("status", "ready_to_receive")
                    order.put("token", "QR-" + order.path("id").asText())
                    order.put("distribution_pass", "PASS-" + order.path("id").asText())
                    order.put("expiration_date", LocalDate.now().plusDays(30).toString())
                }
            }
            val answer = server.mapper.createObjectNode()
            answer.set<JsonNode>("why_cannot_order", mcard.path("why_cannot_order").takeIf { !it.isMissingNode } ?: NullNode.instance)
            answer.set<JsonNode>("why_cannot_revoke",
                if (orders.any { it.path("status").asText() in REVOCABLE }) NullNode.instance
                else server.mapper.createObjectNode().put("en", "You have no card to revoke.").put("pl", "Nie masz karty do unieważnienia."))
            answer.putArray("orders").addAll(orders.map { order ->
                order.deepCopy().apply { remove("reads_until_ready") }
            })
            call.select(answer, "why_cannot_order|why_cannot_revoke|orders")
        }

        server.endpoint("services/cards/mcard_order") { call ->
            val mcard = mcard(call)
            val orders = mcard.withArrayProperty("orders")
            if (!mcard.path("why_cannot_order").isNull && !mcard.path("why_cannot_order").isMissingNode ||
                orders.any { it.path("status").asText() in ACTIVE }
            ) return@endpoint mapOf("success" to false)
            orders.addObject().apply {
                put("id", "O" + (orders.size()))
                put("order_date", LocalDate.now().toString() + " 12:00:00.0")
                put("status", "pending")
                put("reads_until_ready", 1)
                put("student_number", call.data.path("users").path(call.userId!!).path("student_number").asText())
            }
            mapOf("success" to true)
        }

        server.endpoint("services/cards/mcard_revoke") { call ->
            val id = call.requireParam("order_id")
            val order = mcard(call).withArrayProperty("orders").filterIsInstance<ObjectNode>()
                .find { it.path("id").asText() == id && it.path("status").asText() in REVOCABLE }
                ?: return@endpoint mapOf("success" to false)
            order.put("status", "revoked")
            mapOf("success" to true)
        }
    }

    private fun mcard(call: StandInServer.Call): ObjectNode = call.server.obj("mcards").withObjectProperty(call.userId!!)
}
