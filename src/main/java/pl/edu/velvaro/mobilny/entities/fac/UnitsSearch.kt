package pl.edu.velvaro.mobilny.entities.fac

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A page of services/fac/search: the units found and whether a next page exists.
 */
data class UnitsSearch(
    val items: List<Unit>? = null,
    @JsonProperty("next_page") val nextPage: Boolean = false
) : Serializable
