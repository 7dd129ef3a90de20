package pl.edu.velvaro.mobilny.entities.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A picture of the WordPress site (wp-json/wp/v2/media/{id}) with its sizes by name
 * ("thumbnail", "full", ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WordpressMedia(
    val id: String? = null,
    @JsonProperty("media_details") val mediaDetails: MediaDetails? = null
) : Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class MediaDetails(val sizes: Map<String, MediaSize>? = null) : Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class MediaSize(@JsonProperty("source_url") val sourceUrl: String? = null) : Serializable
