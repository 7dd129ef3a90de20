/*
 * Holds a replaceable list of course tests with a mutable timestamp that defaults to construction
 * time.
 */
package app.garlezo

import models.TimestampedModel
import time.Clock
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

data class TestsListCache(
    var tests: List<CourseTest>,
    override var lastUpdateTimestampMs: Long = Clock.currentTimeMs()
) : TimestampedModel
