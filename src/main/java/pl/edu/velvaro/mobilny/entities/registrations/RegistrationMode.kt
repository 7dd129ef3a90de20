/*
 * Lists the four registration round modes under their JSON strings and maps each one to an Android
 * string resource for display.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.uj.mobilny.R

enum class RegistrationMode {
  @JsonProperty("double_for_courses")
  COURSES,
  @JsonProperty("double_for_group_with_ask")
  GROUPS_ASK,
  @JsonProperty("double_group_manual")
  GROUPS,
  @JsonProperty("direct_for__courses_and_groups")
  DIRECT;

  /**
   * Callers outside the enum need the companion in scope to use codeName, for example
   * with(RegistrationMode) { mode.codeName }.
   */
  companion object {
    // String resource describing the registration round mode
    val RegistrationMode.codeName: Int
      get() {
        // The when has no else, so a new constant fails to compile until it gets a resource here.
        return when (this) {
          COURSES -> R.string.register_for_courses_round_mode_courses
          GROUPS_ASK -> R.string.register_for_courses_round_mode_groups_ask
          GROUPS -> R.string.register_for_courses_round_mode_groups
          DIRECT -> R.string.register_for_courses_round_mode_direct
        }
      }
  }
}
