package pl.edu.velvaro.mobilny.entities.news

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A page of services/news/search: its items and whether a further page exists.
 */
data class News(
    var items: List<NewsItem>? = null,
    @JsonProperty("next_page") var nextPage: Boolean = false
) : Serializable

/**
 * One found item, e.g. {"type": "article", "article": {...}}.
 */
data class NewsItem(
    val type: String? = null,
    val article: NewsArticle? = null
) : Serializable

/**
 * A news article of the information system; event is set for an article about an event.
 */
data class NewsArticle(
    val id: String? = null,
    @JsonProperty("publication_date") val publicationDate: String? = null,
    val title: LangDict? = null,
    @JsonProperty("headline_html") val headlineHtml: LangDict? = null,
    @JsonProperty("content_html") val contentHtml: LangDict? = null,
    val type: String? = null,
    @JsonProperty("image_url") val imageUrl: String? = null,
    val event: NewsEvent? = null
) : Serializable

/**
 * When and where an event takes place; dates as "yyyy-MM-dd HH:mm:ss".
 */
data class NewsEvent(
    @JsonProperty("start_date") val startDate: String? = null,
    @JsonProperty("end_date") val endDate: String? = null,
    val description: String? = null,
    val address: String? = null,
    val town: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null
) : Serializable
