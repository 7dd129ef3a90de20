package pl.edu.velvaro.mobilny.entities.registrations

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonAlias as c_2
import com.fasterxml.jackson.annotation.JsonProperty as w_2

import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Course

/**
 * Every field defaults to null, so any of them may be missing. The limit and the registration
 * count are Strings, so parse them before comparing numbers.
 */
data class CourseRegistrationDetails(
  val course: Course? = null,
  val links: List<Link>? = null,
  val status: CourseRegistrationStatus? = null,

  @w_2("term_id")
  val termId: String? = null,

  @w_2("term")
  val term: Term? = null,

  @w_2("limits")
  val registrationLimit: String? = null,

  @w_2("registrations_count")
  val actualRegistered: String? = null,

  @w_2("is_linkage_required")
  val isPinRequired: Boolean? = null,

  @w_2("user_registration_status")
  val userRegistrationStatus: UserRegistrationStatus? = null,

  @w_2("active_registration_round_id")
  val activeRoundId: String? = null,

  @w_2("registration_status")
  val registrationStatus: CourseRegistrationStatus? = null,

  @w_2("user_choice_number")
  @c_2("choice_number")
  val userChoiceNumber: String? = null,

  @w_2("is_registration_valid")
  val isRegistrationValid: Boolean? = null
) : Serializable
