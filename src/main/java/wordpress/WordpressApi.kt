/*
 * Declares the WordPress REST calls that Retrofit turns into suspend GET requests: one page of
 * posts, and one media item by id.
 */
package wordpress

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import pl.edu.velvaro.mobilny.entities.wordpress.WordpressMedia
import pl.edu.velvaro.mobilny.entities.wordpress.WordpressPost

@JvmSuppressWildcards
interface WordpressApi {

    /**
     * Retrofit leaves out query parameters whose value is null.
     */
    @GET("wp-json/wp/v2/posts")
    suspend fun listPosts(
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("after") afterDate: String?
    ): List<WordpressPost>

    @GET("wp-json/wp/v2/media/{id}")
    suspend fun getMedia(@Path("id") mediaId: String): WordpressMedia
}
