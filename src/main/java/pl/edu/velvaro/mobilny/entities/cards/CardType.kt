package pl.edu.velvaro.mobilny.entities.cards

import com.fasterxml.jackson.annotation.JsonCreator as Fallback
import com.fasterxml.jackson.annotation.JsonProperty as JsonName

enum class CardType {
    @JsonName("student") STUDENT,
    @JsonName("phd") PHD,
    @JsonName("staff") STAFF,
    UNKNOWN;

    companion object {
        /**
         * Any string other than the three known names gives UNKNOWN rather than throwing, as
         * valueOf would.
         */
        @Fallback @JvmStatic fun safeValueOf(string: String) = when (string) {
            "student" -> STUDENT
            "phd" -> PHD
            "staff" -> STAFF
            else -> UNKNOWN
        }
    }
}
