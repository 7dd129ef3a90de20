package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.MCard
import pl.edu.velvaro.mobilny.entities.cards.MCardActionResult

/** The signed-in user's cards (student, PhD, staff), with every field a Card holds. */
suspend fun getUserCards(): List<Card> =
    apiGet(
        "services/cards/user",
        mapOf(
            "fields" to "id|user[id]|contact_chip_uid|contactless_chip_uid|barcode_number|type|expiration_date|date_of_issue"
        )
    )

/** The signed-in user's mobile card in the government wallet app: why it can't be ordered or revoked, and the orders. */
suspend fun getMCard(): MCard =
    apiGet("services/cards/mcard", mapOf("fields" to "why_cannot_order|why_cannot_revoke|orders"))

/** Orders a mobile card. */
suspend fun makeMCardOrder(): MCardActionResult = apiPost("services/cards/mcard_order")

/** Revokes the mobile card of the order [orderId]. */
suspend fun revokeMCard(orderId: String): MCardActionResult =
    apiPost("services/cards/mcard_revoke", mapOf("order_id" to orderId))
