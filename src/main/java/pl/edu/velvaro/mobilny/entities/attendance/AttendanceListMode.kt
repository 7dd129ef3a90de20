/*
 * Delivery modes for an attendance list, each mapped to a JSON string.
 */
package pl.edu.velvaro.mobilny.entities.attendance

import com.fasterxml.jackson.annotation.JsonProperty

enum class AttendanceListMode {
    @JsonProperty("intramural")
    INTRAMURAL,
    @JsonProperty("remote")
    REMOTE,
    @JsonProperty("hybrid")
    HYBRID;

    fun toApiValue(): String {
        return when (this) {
            INTRAMURAL -> "intramural"
            REMOTE -> "remote"
            HYBRID -> "hybrid"
        }
    }
}
