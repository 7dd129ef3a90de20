package pl.edu.velvaro.mobilny.entities.fac

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.PhotoUrls

/**
 * An organisational unit (faculty, institute ...), as services/fac/faculty gives it.
 */
data class Unit(
    val id: String? = null,
    val name: LangDict? = null,
    @JsonProperty("logo_urls") val logoUrls: PhotoUrls? = null
) : Serializable
