package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * One bar of an exam report's grade distribution: a grade symbol and the percentage of the grades
 * given that have it.
 */
data class GradeDistribution(
    @JsonProperty("grade_symbol") val gradeSymbol: String? = null,
    val percentage: Int = 0
) : Serializable
