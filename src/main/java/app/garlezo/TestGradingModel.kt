/*
 * Holds a test tree node and its optional grade type. Unless a timestamp is passed in, the
 * creation time is taken from Clock.now(), and that timestamp can be changed later.
 */
package app.garlezo

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.crstests.TestTreeNode
import pl.edu.velvaro.mobilny.entities.examrep.GradeType
import time.Clock

data class TestGradingModel(
        val node: TestTreeNode,
        val gradeType: GradeType? = null,
        override var lastUpdateTimestampMs: Long = Clock.now()
) : TimestampedModel
