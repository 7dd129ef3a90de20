/*
 * Holds each student's counts per attendance mode, with null for unknown, plus a last-update time
 * that defaults to creation time.
 */
package app.attendance

import localization.UserModel
import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import time.Clock

data class AttendanceSummaryModel(
  val studentStats: Map<UserModel, Map<AttendanceMode?, Int>>,
  override var lastUpdateTimestampMs: Long = Clock.now()
) : TimestampedModel
