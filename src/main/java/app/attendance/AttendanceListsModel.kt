/*
 * Holds one group's attendance lists keyed by string, its optional course unit, and an update
 * timestamp that defaults to Clock.now() at creation.
 */
package app.attendance

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import time.Clock

data class AttendanceListsModel(
    val groupId: GroupId,
    val courseUnit: CourseUnit?,
    val entries: Map<String, AttendanceList>,
    override var lastUpdateTimestampMs: Long = Clock.now()
) : TimestampedModel {
    companion object
}
