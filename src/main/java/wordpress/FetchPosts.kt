package wordpress

import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.entities.wordpress.WordpressPost
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async

/**
 * Retrieves a list of posts.
 *
 * @param page         Current page of the collection.
 * @param perPage      Number of items per page.
 * @param afterDate    Limit response to posts after the given date.
 */
suspend fun CoroutineScope.fetchPosts(
    owner: ServiceHolder,
    page: Int? = null,
    perPage: Int? = null,
    afterDate: String? = null
): List<WordpressPost> {
    // When the Wordpress news feature is off, no request is made and the list is empty.
    if (!FeaturesChecker.isEnabled(Feature.ModuleElement.News.Wordpress)) {
        return emptyList()
    }

    // Awaited at once, so a failing request throws to the caller rather than yielding an empty
    // list.
    return async {
        owner.api.listPosts(page = page, perPage = perPage, afterDate = afterDate)
    }.await()
}
