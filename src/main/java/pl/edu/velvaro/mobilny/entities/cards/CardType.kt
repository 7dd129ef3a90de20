/*
 * Card kinds, with UNKNOWN covering any value outside the three named ones.
 */
package pl.edu.velvaro.mobilny.entities.cards

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

enum class CardType {
    @JsonProperty("student") STUDENT,
    @JsonProperty("phd") PHD,
    @JsonProperty("staff") STAFF,
    UNKNOWN;

    companion object {
        /**
         * Jackson builds the enum through this, so any other string, including one in a different
         * case, gives UNKNOWN instead of failing.
         */
        @JsonCreator @JvmStatic fun safeValueOf(string: String) = when (string) {
            "student" -> STUDENT
            "phd" -> PHD
            "staff" -> STAFF
            else -> UNKNOWN
        }
    }
}
