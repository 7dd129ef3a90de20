package pl.edu.velvaro.mobilny.entities.guide

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A chapter of the university guide, as services/guide/chapters (id and title) and
 * services/guide/chapter (with its pages) give it.
 */
data class GuideChapterEntity(
    val id: String? = null,
    val title: LangDict? = null,
    val pages: List<GuidePageEntity>? = null
) : Serializable

/**
 * One page (one tab) of a guide chapter.
 */
data class GuidePageEntity(
    val title: LangDict? = null,
    val items: List<GuideItemEntity>? = null
) : Serializable

/**
 * One item of a page: a title, an image in the size asked for, and HTML content.
 */
data class GuideItemEntity(
    val title: LangDict? = null,
    @JsonProperty("image_url") val imageUrl: String? = null,
    @JsonProperty("content_html") val contentHtml: LangDict? = null
) : Serializable
