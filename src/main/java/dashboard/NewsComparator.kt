package dashboard

import articles.Article

/**
 * Orders articles from the oldest to the newest by their timestamps ("yyyy-MM-dd HH:mm:ss").
 */
class NewsComparator : Comparator<Article> {
    override fun compare(a: Article, b: Article): Int = a.timestamp.compareTo(b.timestamp)
}
