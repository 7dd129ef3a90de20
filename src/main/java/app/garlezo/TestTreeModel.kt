package app.garlezo

import models.TimestampedModel
import time.Clock
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2

/**
 * The timestamp defaults to construction time unless a stored value is passed in.
 */
data class TestTreeModel(
    val tree: TestNode2,
    override var lastUpdateTimestampMs: Long = Clock.currentTimeMs()
) : TimestampedModel
