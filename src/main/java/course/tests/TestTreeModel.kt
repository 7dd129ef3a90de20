package course.tests

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import time.Clock

/**
 * Timestamp defaults to creation time; it is var, so callers may reset it.
 */
internal data class TestTreeModel(
    val testsNodes: TestNode2 = TestNode2(),
    override var lastUpdateTimestampMs: Long = Clock.now(),
) : TimestampedModel
