package state

import models.TimestampedModel

/**
 * The wallet app screen: whether the server issues mobile cards.
 */
data class MObywatelState(
    val available: Boolean,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel
