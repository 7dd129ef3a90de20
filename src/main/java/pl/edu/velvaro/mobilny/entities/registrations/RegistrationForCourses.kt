/*
 * Describes a course registration read from JSON: its code, description, status, faculty unit and
 * rounds.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * Unlike the other fields, rounds defaults to an empty list, so it can be iterated without a null
 * check.
 */
data class RegistrationForCourses(
  @JsonProperty("id")
  val registrationCode: String? = null,
  val description: LangDict? = null,
  val status: RegistrationStatus? = null,
  val faculty: Unit? = null,
  val rounds: List<RegistrationRound> = emptyList()
): Serializable
