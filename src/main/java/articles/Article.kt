package articles

import java.io.Serializable
import localization.LangDictModel
import pl.edu.velvaro.mobilny.entities.news.NewsArticle
import pl.edu.velvaro.mobilny.entities.news.NewsEvent
import pl.edu.velvaro.mobilny.entities.progs.Programme

/**
 * A news article of the information system or a post of the WordPress site (id "WP" + the post's
 * id); timestamp is "yyyy-MM-dd HH:mm:ss", event is set for an event's article.
 */
data class Article(
    val id: String,
    val timestamp: String,
    val title: LangDictModel,
    val description: LangDictModel?,
    val content: LangDictModel,
    val tag: String?,
    val imageUrl: String,
    val fullscreenImageUrl: String,
    val fallbackURL: String,
    val languageURL: String?,
    val mustRead: Boolean,
    val localized: Boolean,
    val inRange: Boolean,
    val event: NewsEvent? = null
) : Serializable {

    val isWordpress: Boolean
        get() = id.startsWith("WP")

    /**
     * The news types the app asks the information system for.
     */
    object NewsTags {
        fun primaryTag() = "article"
    }

    companion object {
        val newsTagsSource = NewsTags
        val secondaryTagLazy = lazy { "event" }
        val tertiaryTagLazy = lazy { "announcement" }

        /**
         * The article of a news item; null without an article or its id. The news were asked for
         * the faculties of programmes, so every article is in range.
         */
        fun create(article: NewsArticle?, programmes: Map<String, Programme>, languageURL: String?, fallbackURL: String?): Article? {
            val id = article?.id ?: return null
            return Article(
                id = id,
                timestamp = article.publicationDate.orEmpty(),
                title = LangDictModel.fromDict(article.title),
                description = LangDictModel.fromDict(article.headlineHtml),
                content = LangDictModel.fromDict(article.contentHtml),
                tag = article.type,
                imageUrl = article.imageUrl.orEmpty(),
                fullscreenImageUrl = article.imageUrl.orEmpty(),
                fallbackURL = fallbackURL.orEmpty(),
                languageURL = languageURL,
                mustRead = false,
                localized = false,
                inRange = true,
                event = article.event
            )
        }
    }
}
