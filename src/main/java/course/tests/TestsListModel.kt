/*
 * Pairs a UserTests value with a last-update time, which defaults to Clock.now() at creation.
 */
package course.tests

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.crstests.UserTests
import time.Clock

data class TestsListModel(
    var tests: UserTests,
    override var lastUpdateTimestampMs: Long = Clock.now(),
) : TimestampedModel
