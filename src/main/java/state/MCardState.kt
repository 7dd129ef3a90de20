package state

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.MCard

/**
 * My mobile card: my newest student card (none when I have none) and the mobile card's orders.
 */
data class MCardState(
    val card: Card?,
    val cardData: MCard,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel
