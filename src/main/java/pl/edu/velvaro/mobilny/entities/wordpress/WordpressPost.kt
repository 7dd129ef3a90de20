package pl.edu.velvaro.mobilny.entities.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A post of the WordPress site (wp-json/wp/v2/posts); featured_media is the id of its picture.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WordpressPost(
    val id: String? = null,
    val date: String? = null,
    val title: Rendered? = null,
    val content: Rendered? = null,
    @JsonProperty("featured_media") val featuredMedia: String? = null
) : Serializable

/**
 * A text as the site renders it (HTML).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Rendered(val rendered: String? = null) : Serializable
