package wordpress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll
import pl.edu.velvaro.mobilny.entities.wordpress.WordpressMedia
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async

/**
 * Fetches all media for [ids] and puts them into a map.
 * Media that fail to load are left out.
 */
suspend fun CoroutineScope.fetchMediaMap(
    owner: ServiceHolder,
    ids: List<String>
): Map<String?, WordpressMedia> {
    // When the Wordpress news feature is off, no request is made and the map is empty.
    if (!FeaturesChecker.isEnabled(Feature.ModuleElement.News.Wordpress))
        return emptyMap()

    // Ids are fetched concurrently; a failed fetch yields null and is dropped, and duplicate ids
    // end up as one map entry.
    return ids.map {
        async { runCatching { it to owner.api.getMedia(it) }.getOrNull() }
    }.awaitAll().filterNotNull().toMap()
}
