/*
 * Holds an attendance list with its students grouped by attendance mode or keyed by an Int, plus a
 * mutable last-update timestamp.
 */
package app.attendance

import localization.UserModel
import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

data class AttendanceListModel(
    val list: AttendanceList,
    val checkedStudents: Map<AttendanceMode, List<UserModel>>,
    val notCheckedStudents: Map<Int, UserModel>,
    override var lastUpdateTimestampMs: Long
) : TimestampedModel {
    companion object
}
