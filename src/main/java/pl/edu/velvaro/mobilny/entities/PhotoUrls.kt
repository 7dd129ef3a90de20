package pl.edu.velvaro.mobilny.entities

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Photo or logo addresses by size; only the sizes asked for in the fields parameter (e.g.
 * "photo_urls[400x500]") are received.
 */
data class PhotoUrls(
    @JsonProperty("50x50") val photo50x50: String? = null,
    @JsonProperty("100x100") val photo100x100: String? = null,
    @JsonProperty("100x125") val photo100x125: String? = null,
    @JsonProperty("200x200") val photo200x200: String? = null,
    @JsonProperty("250x250") val photo250x250: String? = null,
    @JsonProperty("400x500") val photo400x500: String? = null
) : Serializable
