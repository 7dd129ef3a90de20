package models

import courses.CourseItem
import time.Clock

/**
 * The surveys the user can fill out.
 */
data class CourseItemList(
    val items: MutableList<CourseItem>,
    override var lastUpdateTimestampMs: Long = Clock.now()
) : TimestampedModel
