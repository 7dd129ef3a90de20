package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * One value of a grade type, e.g. {"symbol": "4.5", "order_key": 5, "passes": true}.
 */
data class GradeValue(
    val symbol: String? = null,
    @JsonProperty("order_key") val orderKey: Int? = null,
    val passes: Boolean? = null,
    val name: LangDict? = null
) : Serializable
