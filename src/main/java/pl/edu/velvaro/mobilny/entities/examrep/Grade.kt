package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A grade given in an exam report session. countsIntoAverage is "T" (yes) or "N" (no); the dates
 * are "yyyy-MM-dd HH:mm:ss".
 */
data class Grade(
    @JsonProperty("value_symbol") val valueSymbol: String? = null,
    @JsonProperty("passes") val isPassed: Boolean = false,
    @JsonProperty("counts_into_average") val countsIntoAverage: String? = null,
    @JsonProperty("date_modified") val dateModified: String? = null,
    @JsonProperty("date_acquisition") val dateAcquisition: String? = null,
    @JsonProperty("modification_author") val modificationAuthor: User? = null,
    val comment: String? = null,
    @JsonProperty("exam_report") val examReport: ExamReport? = null
) : Serializable
