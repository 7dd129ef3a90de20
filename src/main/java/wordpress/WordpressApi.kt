package wordpress

import retrofit2.http.GET as f_2
import retrofit2.http.Path as s_2
import retrofit2.http.Query as t_2

import pl.edu.velvaro.mobilny.entities.wordpress.WordpressMedia
import pl.edu.velvaro.mobilny.entities.wordpress.WordpressPost

@JvmSuppressWildcards
interface WordpressApi {

    @f_2("wp-json/wp/v2/posts")
    suspend fun listPosts(
        @t_2("page") page: Int?,
        @t_2("per_page") perPage: Int?,
        @t_2("after") afterDate: String?
    ): List<WordpressPost>

    /**
     * The mediaId is put into the path in place of {id}.
     */
    @f_2("wp-json/wp/v2/media/{id}")
    suspend fun getMedia(@s_2("id") mediaId: String): WordpressMedia
}
