/*
 * Pairs a test tree with a mutable timestamp that defaults to construction time.
 */
package app.garlezo

import models.TimestampedModel
import time.Clock
import pl.edu.velvaro.mobilny.entities.crstests.TestTreeNode

data class TestTreeModel(
    val tree: TestTreeNode,
    override var lastUpdateTimestampMs: Long = Clock.currentTimeMs()
) : TimestampedModel
