package pl.edu.velvaro.mobilny.entities.attendance

import com.fasterxml.jackson.annotation.JsonProperty as w_2

enum class AttendanceMode {
    @w_2("intramural")
    INTRAMURAL,
    @w_2("remote")
    REMOTE,
    @w_2("justified_absence")
    JUSTIFIED_ABSENCE,
    @w_2("absence")
    ABSENCE,
    @w_2("presence")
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
