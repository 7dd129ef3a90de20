package pl.edu.velvaro.mobilny.entities.attendance

import com.fasterxml.jackson.annotation.JsonProperty as w_2

enum class AttendanceListMode {
    @w_2("intramural")
    INTRAMURAL,
    @w_2("remote")
    REMOTE,
    @w_2("hybrid")
    HYBRID;

    fun toApiValue(): String {
        return when (this) {
            INTRAMURAL -> "intramural"
            REMOTE -> "remote"
            HYBRID -> "hybrid"
        }
    }
}
