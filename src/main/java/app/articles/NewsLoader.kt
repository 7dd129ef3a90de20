/*
 * Loads news from two sources: the paged API news feed, gathered into one News object, and
 * WordPress posts, turned into Article values with thumbnail and full-size image links. Both
 * loaders request pages of 100 and stop when the source reports no more data. fetchRecentPosts
 * computes a date cutoff from now and rethrows any failure as ApiFailureException.
 */
package app.articles

import app.builders.StringBuilderFactory
import app.text.StringConcat
import app.util2.DateUtils
import app.utils.log
import articles.Article
import java.util.Calendar
import kotlinx.coroutines.coroutineScope
import localization.LangDictModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.entities.news.News
import pl.edu.velvaro.mobilny.entities.wordpress.WordpressMedia
import pl.edu.velvaro.mobilny.entities.wordpress.WordpressPost
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getNewsPage
import retrofit2.HttpException
import wordpress.fetchMediaMap
import wordpress.fetchPosts
import wordpress.ServiceHolder

object NewsLoader {

    /**
     * Created on first use, then shared by every posts and media request below.
     */
    val apiService = lazy { ServiceHolder() }

    suspend fun fetchAllNews(userUsosIDs: Iterable<String>, fullApiField: String): News {
        // With the API news feature off, no request is made and the result holds no items and no
        // next page.
        if (!FeaturesChecker.isEnabled(Feature.ModuleElement.News.ApiNews)) {
            return News(emptyList(), false)
        } else {
            val chosenNewsTypes = listOf(
                Article.newsTagsSource.primaryTag(),
                Article.secondaryTagLazy.value,
                Article.tertiaryTagLazy.value
            )
            // fill initial news list
            val news = News(emptyList(), true)
            // start advances by limit, so pages begin at 0, 100, 200 and so on; news starts with
            // nextPage true, so at least one page is always requested.
            var start: Int = 0
            val limit: Int = 100

            // while more pages are available
            while (news.nextPage) {
                val result = getNewsPage(start, limit, userUsosIDs, chosenNewsTypes, fullApiField)

                // append the fetched page to the news
                news.nextPage = result.nextPage
                // Pages are appended in order, and a null list on either side counts as empty.
                news.items = (news.items ?: emptyList()) + (result.items ?: emptyList())

                start += limit
            }
            return news
        }
    }

    /**
     * @param lastDate date limit passed to the posts query, or null for none
     */
    suspend fun fetchPostsSince(lastDate: String?): List<Article> {
        // The date gets the suffix T00:00:00 before it is sent; null sends no date limit.
        val formattedTime = if (lastDate != null) StringConcat.withSuffix(lastDate, "T00:00:00") else null

        var pageNumber = 1
        val pageSize = 100

        val allPosts: MutableList<WordpressPost> = mutableListOf()

        // Page 1 is fetched outside the try below, so any failure here, HTTP 400 included, reaches
        // the caller.
        var posts = coroutineScope { fetchPosts(apiService.value, pageNumber, pageSize, formattedTime) }

        while (true) {
            allPosts.addAll(posts)
            pageNumber += 1
            // A short page is taken as the last one. If the total is an exact multiple of 100, the
            // site answers the page past the last with HTTP 400, which ends the list as well.
            if (posts.size < pageSize) break
            else posts = try { coroutineScope { fetchPosts(apiService.value, pageNumber, pageSize, formattedTime) } } catch (e: HttpException) { if (e.code() == 400) break else throw e }
        }

        // Each featured media ID is requested once, however many posts share it; posts without one
        // are left out.
        val mediaIDs = allPosts.mapNotNull { p -> p.featuredMedia }.distinct()
        val media: Map<String?, WordpressMedia> = coroutineScope { fetchMediaMap(apiService.value, mediaIDs) }

        // create Articles
        var articles: MutableList<Article> = ArrayList(allPosts.size)

        for (post in allPosts) {
            val id: StringBuilder = StringBuilderFactory.create("WP").append(post.id)
            // The T between date and time becomes a space; a missing date gives an empty
            // timestamp.
            val dateStr = post.date?.replace('T', ' ') ?: ""
            val thumbnailURL: String = media[post.featuredMedia]?.mediaDetails?.sizes?.get("thumbnail")?.sourceUrl ?: ""
            // The full-size image uses the size named in the app's string resources, the thumbnail
            // the size named thumbnail; a missing media entry or size leaves that URL empty.
            val fullSizeName: String = MusosApplication.app.getString(R.string.wordpress_featured_media_size)
            val fullsizeURL: String = media[post.featuredMedia]?.mediaDetails?.sizes?.get(fullSizeName)?.sourceUrl ?: ""
            val article: Article = Article(
                id = id.toString(),
                timestamp = dateStr,
                title = LangDictModel(post.title?.rendered, post.title?.rendered),
                description = null,
                content = LangDictModel(post.content?.rendered, post.content?.rendered),
                tag = null,
                imageUrl = thumbnailURL,
                fullscreenImageUrl = fullsizeURL,
                fallbackURL = fullsizeURL,
                languageURL = null,
                mustRead = false,
                localized = true,
                inRange = true
            )

            articles.add(article)
        }

        return articles
    }

    suspend fun fetchRecentPosts(daysBack: Int): List<Article> {
        val calendar = Calendar.getInstance()
        // The cutoff is daysBack days before now, so 7 gives one week earlier.
        calendar.add(Calendar.DAY_OF_YEAR, -daysBack)

        val cutoffDate = calendar.time

        val lastDate: String = DateUtils.format(cutoffDate)

        // Every exception is logged and rethrown wrapped in ApiFailureException, which receives
        // the original.
        try {
            return fetchPostsSince(lastDate)
        } catch (e: Exception) {
            log(e.message)
            log(e.toString())
            throw ApiFailureException(null, e, null, e)
        }
    }
}
