package pl.edu.velvaro.mobilny.entities.fac

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A unit's phone number with what it is for (services/fac/faculty's phone_numbers2), e.g.
 * {"number": "+48 12 663 10 00", "comment": "Dean's office"}.
 */
data class UnitPhoneNumber(
    val number: String? = null,
    @JsonProperty("comment") val description: String? = null
) : Serializable
