/*
 * Attendance states for a single student; the @JsonProperty names set the JSON value for each
 * constant.
 */
package pl.edu.velvaro.mobilny.entities.attendance

import com.fasterxml.jackson.annotation.JsonProperty

enum class AttendanceMode {
    @JsonProperty("intramural")
    INTRAMURAL,
    @JsonProperty("remote")
    REMOTE,
    @JsonProperty("justified_absence")
    JUSTIFIED_ABSENCE,
    @JsonProperty("absence")
    ABSENCE,
    @JsonProperty("presence")
    PRESENCE;

    fun toApiValue(): String {
        return when (this) {
            INTRAMURAL -> "intramural"
            REMOTE -> "remote"
            JUSTIFIED_ABSENCE -> "justified_absence"
            ABSENCE -> "absence"
            PRESENCE -> "presence"
        }
    }
}
