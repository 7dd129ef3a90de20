/*
 * Builds a per-student tally of attendance modes for one course group. It searches every
 * attendance list of the group's course and term, fetches each list's entries concurrently and
 * merges them. Caching is switched off, so each call to downloadModel downloads everything again.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import app.attendance.AttendanceSummaryModel
import app.attendance.GroupId
import kotlinx.coroutines.awaitAll
import localization.UserModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getAttendance
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists

class AttendanceSummaryViewModel(arguments: Bundle) : UsosViewModel<AttendanceSummaryModel>(arguments) {

  override val isCacheEnabled = false
  /**
   * Throws if the "group_id" argument is absent or is not a GroupId.
   */
  val groupId = arguments.getSerializable("group_id") as GroupId

  override suspend fun downloadModel(): AttendanceSummaryModel {
    val (courseId, termId) = groupId
    // Only the id of each found list is used below.
    val attendanceLists = searchAttendanceLists(courseId, termId, listOf("id", "date", "mode"))
    // Counts each student's attendances per mode across all lists of the group
    return attendanceLists
      .map { async { getAttendance(it.id) } }
      .awaitAll()
      .asSequence()
      .flatten()
      .filter { it.student != null }
      .groupBy { it.student!! }
      .mapKeys { UserModel.fromUser(it.key) }
      .mapValues { (_, attendances) ->
        attendances
          .groupBy { it.attendanceMode }
          .mapValues { (_, attendance) -> attendance.size }
      }
      .let {
        // For example, two lists that both mark student S with mode M give S → {M: 2}. Entries
        // without a mode are counted under a null key, and entries without a student were dropped
        // above.
        AttendanceSummaryModel(it)
      }
  }
}
