package pl.edu.velvaro.mobilny.entities.fac

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.PhotoUrls

/**
 * An organisational unit (faculty, institute ...), as services/fac/faculty gives it; only the
 * fields asked for are filled. phoneNumbers2 are the numbers with their descriptions.
 */
data class Unit(
    val id: String? = null,
    val name: LangDict? = null,
    @JsonProperty("logo_urls") val logoUrls: PhotoUrls? = null,
    @JsonProperty("postal_address") val postalAddress: String? = null,
    @JsonProperty("phone_numbers") val phoneNumbers: List<String>? = null,
    @JsonProperty("phone_numbers2") val phoneNumbers2: List<UnitPhoneNumber>? = null,
    @JsonProperty("homepage_url") val homepageUrl: String? = null
) : Serializable
