package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * One session (first term, resit ...) of an exam report, with the user's grade in it, if any.
 */
data class Session(
    val number: Int? = null,
    val description: LangDict? = null,
    @JsonProperty("examrep_id") val examrepId: String? = null,
    @JsonProperty("is_open") val isOpen: Boolean? = null,
    val grade: Grade? = null
) : Serializable
