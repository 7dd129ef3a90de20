/*
 * Loads one attendance list and splits its entries into students grouped by their recorded mode
 * and students with no mode yet. The result is stamped with the current time. Caching is off, so
 * every load fetches fresh data.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import app.attendance.AttendanceListModel
import time.Clock
import localization.UserModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.usosapi.getAttendance

class AttendanceViewModel(arguments: Bundle) : UsosViewModel<AttendanceListModel>(arguments) {

  override val isCacheEnabled = false
  /**
   * requireNotNull throws IllegalArgumentException when the "list" argument is missing.
   */
  val attendanceList = requireNotNull(arguments.getSerializable("list")) as AttendanceList

  override suspend fun downloadModel(): AttendanceListModel {
    return getAttendance(attendanceList.id)
      .let { attendances ->
        attendances.partition { it.attendanceMode != null }
          .let { (checked, notChecked) ->
            val checkedStudents = mutableMapOf<AttendanceMode, MutableList<UserModel>>()
            for (attendance in checked) {
              // getOrPut creates the list for a mode the first time that mode appears, so students
              // keep their fetched order within each mode. The !! on student throws if an entry
              // has no student.
              checkedStudents.getOrPut(attendance.attendanceMode!!, ::mutableListOf)
                .add(UserModel.fromUser(attendance.student!!))
            }
            // Students without a recorded mode, numbered from 1
            val notCheckedStudents = notChecked.mapIndexed { i, attendance ->
              i + 1 to UserModel.fromUser(attendance.student!!)
            }.toMap()
            // For example, entries [S1 with mode M, S2 without a mode, S3 without a mode] give
            // checked {M: [S1]} and not checked {1: S2, 2: S3}.
            AttendanceListModel(
              list = attendanceList,
              checkedStudents = checkedStudents,
              notCheckedStudents = notCheckedStudents,
              lastUpdateTimestampMs = Clock.now())
          }
      }
  }

}
