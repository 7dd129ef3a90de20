/*
 * Stands in for the information system's news (services/news/search, from data.news) and the
 * news WordPress site (wp-json/wp/v2/posts and wp-json/wp/v2/media/{id}, from data.wordpress_posts
 * and data.wordpress_media). Dates are kept as days before today (days_ago), so the data stays
 * recent.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object NewsEndpoints : Endpoints {

    private val apiTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    /** Noon of the day days_ago days before today, in format. */
    fun daysAgo(node: JsonNode, format: DateTimeFormatter): String =
        LocalDate.now().minusDays(node.path("days_ago").asLong(0)).atTime(12, 0).format(format)

    override fun register(server: StandInServer) {
        // Items of the units (a symbol "=ID" or "<ID" names unit ID) of the types, published
        // since the date, num from start.
        server.endpoint("services/news/search") { call ->
            val units = call.list("unit_symbols").map { it.trimStart('=', '<') }.toSet()
            val types = call.list("types").toSet()
            val since = call.param("since").orEmpty()
            val start = call.param("start")?.toInt() ?: 0
            val num = call.param("num")?.toInt() ?: 20
            val found = call.data.path("news").filter { item ->
                val date = daysAgo(item.path("article"), apiTime)
                item.path("units").any { it.textValue() in units } &&
                    (types.isEmpty() || item.path("type").textValue() in types) && date >= since
            }.map { item ->
                item.deepCopy<ObjectNode>().apply {
                    (get("article") as ObjectNode).put("publication_date", daysAgo(item.path("article"), apiTime)).remove("days_ago")
                    remove("units")
                }
            }.sortedByDescending { it.path("article").path("publication_date").textValue() }
            val page = server.mapper.createObjectNode()
            page.set<JsonNode>("items", server.mapper.valueToTree(found.drop(start).take(num)))
            page.put("next_page", found.size > start + num)
            call.select(page, "items|next_page")
        }

        // Posts published after the date ("yyyy-MM-ddTHH:mm:ss"), newest first, per_page a page;
        // a page past the last is an error, as the site answers.
        server.endpoint("wp-json/wp/v2/posts", Auth.NONE) { call ->
            val after = call.param("after").orEmpty()
            val page = call.param("page")?.toInt() ?: 1
            val perPage = call.param("per_page")?.toInt() ?: 10
            val posts = call.data.path("wordpress_posts").map { post ->
                post.deepCopy<ObjectNode>().apply {
                    put("date", daysAgo(post, DateTimeFormatter.ISO_LOCAL_DATE_TIME))
                    remove("days_ago")
                }
            }.filter { after.isEmpty() || LocalDateTime.parse(it.path("date").textValue()) > LocalDateTime.parse(after) }
                .sortedByDescending { it.path("date").textValue() }
            if (page > 1 && (page - 1) * perPage >= posts.size) {
                throw ApiError(400, "rest_post_invalid_page_number", "The page number requested is larger than the number of pages available.")
            }
            posts.drop((page - 1) * perPage).take(perPage)
        }

        server.endpoint("wp-json/wp/v2/media/", Auth.NONE) { call ->
            call.data.path("wordpress_media").get(call.path.removePrefix("wp-json/wp/v2/media/"))
                ?: throw ApiError(404, "rest_post_invalid_id", "Invalid post ID.")
        }
    }
}
