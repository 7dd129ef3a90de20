package app.eid

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * My eID: my numbers (student number, PESEL, external ids) and my cards, newest first.
 */
data class EIdModel(
    val basicUserData: User,
    val cards: List<Card>,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel
