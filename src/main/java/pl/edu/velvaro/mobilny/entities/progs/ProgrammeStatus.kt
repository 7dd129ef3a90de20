/*
 * Jackson reads a student programme's status string into the constant whose JsonProperty name
 * matches it, e.g. "graduated_end_of_study" becomes GRADUATED.
 */
package pl.edu.velvaro.mobilny.entities.progs

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The state of a student's programme.
 */
enum class ProgrammeStatus {
    @JsonProperty("active") ACTIVE,
    @JsonProperty("cancelled") CANCELLED,
    @JsonProperty("graduated_before_diploma") BEFORE_DIPLOMA,
    @JsonProperty("graduated_end_of_study") GRADUATED,
    @JsonProperty("graduated_diploma") GRADUATED_DIPLOMA
}
