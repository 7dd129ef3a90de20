/*
 * Maps the four course registration states from their JSON strings to constants, and each constant
 * supplies an English and a Polish label as a LangDict.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict

enum class CourseRegistrationStatus {
  @JsonProperty("register_and_unregister")
  REGISTER_AND_UNREGISTER {
    override val value: LangDict get() = LangDict("Register and unregister", "Rejestrowanie i wyrejestrowywanie")
  },
  @JsonProperty("unregister_only")
  ONLY_UNREGISTER {
    override val value: LangDict get() = LangDict("Unregister only", "Tylko wyrejestrowywanie")
  },
  @JsonProperty("closed")
  CLOSED {
    override val value: LangDict get() = LangDict("Closed", "Zamknięty do rejestracji")
  },
  @JsonProperty("register_only")
  REGISTER_ONLY {
    override val value: LangDict get() = LangDict("Register only", "Tylko rejestrowanie")
  };

  /**
   * Being abstract forces every constant to supply a label, and each read builds a new LangDict.
   */
  abstract val value: LangDict
}
