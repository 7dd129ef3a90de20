package articles

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale
import localization.localized
import pl.edu.velvaro.mobilny.entities.news.NewsEvent

/**
 * An article as its screen and its list row show it: texts in the interface language, the
 * publication date as given ("yyyy-MM-dd HH:mm:ss") and as shown (date, "dd.MM.yyyy").
 */
data class ArticleModel(
    val title: String,
    val headline: String,
    val content: String,
    val isWordpress: Boolean,
    val publicationDate: String,
    val date: String,
    val photoUrl: String,
    val imageUrl: String?,
    val titleIsHtml: Boolean,
    val event: NewsEvent?
) : Serializable {
    companion object {
        fun from(article: Article) = ArticleModel(
            title = localized(article.title),
            headline = localized(article.description),
            content = localized(article.content),
            isWordpress = article.isWordpress,
            publicationDate = article.timestamp,
            date = shownDate(article.timestamp),
            photoUrl = article.fullscreenImageUrl,
            imageUrl = article.imageUrl,
            titleIsHtml = article.isWordpress,
            event = article.event
        )

        private fun shownDate(timestamp: String): String = try {
            SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)
                .format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(timestamp)!!)
        } catch (e: Exception) {
            ""
        }
    }
}
