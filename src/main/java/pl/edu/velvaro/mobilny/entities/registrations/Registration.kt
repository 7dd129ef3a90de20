package pl.edu.velvaro.mobilny.entities.registrations

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Holds a registration's id with a description, a message and a status as LangDict texts, all
 * nullable.
 */
data class Registration(
  val id: String? = null,
  val description: LangDict? = null,
  val message: LangDict? = null,
  val status: LangDict? = null
) : Serializable
