/*
 * Holds one registration round's state: its id and optional limit, the programmes with the
 * selected one, the terms with the selected index, and the per-course registration details, plus
 * the timestamp required by TimestampedModel. Because activeRegistrationCount is declared in the
 * class body, it is computed once for each instance, including each copy(), and is left out of
 * equals and hashCode.
 */
package app.registration.switchmap

import models.TimestampedModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus

data class CoursesModel(
  val registrationRoundId: String,
  val registrationRoundLimit: Int?,
  val userProgrammes: List<StudentProgramme>,
  val selectedUserProgrammeId: String?,
  val terms: List<Term>,
  val selectedTermIndex: Int,
  val courseDetails: List<CourseRegistrationDetails>,
  override var lastUpdateTimestampMs: Long
) : Serializable, TimestampedModel {
  companion object {
    /**
     * Statuses counted as active by activeRegistrationCount; any other status is not counted.
     */
    val OPEN_REGISTRATION_STATUSES = listOf(
      UserRegistrationStatus.ACCEPTED,
      UserRegistrationStatus.NOT_CONCERNING,
      UserRegistrationStatus.ASK
    )
  }

  // Number of courses whose registration status is one of OPEN_REGISTRATION_STATUSES
  val activeRegistrationCount = courseDetails.count { it.userRegistrationStatus in OPEN_REGISTRATION_STATUSES }
}
