/*
 * Carries one course's registration state as read from JSON: its programme links, term, seat
 * limit, registered count, and the user's own status and choice.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Course

/**
 * Every property is nullable and defaults to null. The limit, count and choice number are kept as
 * strings, and userChoiceNumber also accepts the JSON key choice_number.
 */
data class CourseRegistrationDetails(
  val course: Course? = null,
  val links: List<Link>? = null,
  val status: CourseRegistrationStatus? = null,

  @JsonProperty("term_id")
  val termId: String? = null,

  @JsonProperty("term")
  val term: Term? = null,

  @JsonProperty("limits")
  val registrationLimit: String? = null,

  @JsonProperty("registrations_count")
  val actualRegistered: String? = null,

  @JsonProperty("is_linkage_required")
  val isPinRequired: Boolean? = null,

  @JsonProperty("user_registration_status")
  val userRegistrationStatus: UserRegistrationStatus? = null,

  @JsonProperty("active_registration_round_id")
  val activeRoundId: String? = null,

  @JsonProperty("registration_status")
  val registrationStatus: CourseRegistrationStatus? = null,

  @JsonProperty("user_choice_number")
  @JsonAlias("choice_number")
  val userChoiceNumber: String? = null,

  @JsonProperty("is_registration_valid")
  val isRegistrationValid: Boolean? = null
) : Serializable
