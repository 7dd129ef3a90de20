/*
 * Stands in for the information system's university guide (services/guide/chapters and
 * services/guide/chapter, from data.guide.chapters) and serves the guide's images (guide/image).
 */
package standin

import com.fasterxml.jackson.databind.node.ObjectNode

object GuideEndpoints : Endpoints {
    override fun register(server: StandInServer) {
        server.endpoint("services/guide/chapters") { call ->
            call.select(call.data.path("guide").path("chapters"), "id|title")
        }

        // The chapter with its pages; each item's image address asks for the image_size given.
        server.endpoint("services/guide/chapter") { call ->
            val id = call.requireParam("chapter_id")
            val size = call.param("image_size") ?: "720x405"
            val chapter = call.data.path("guide").path("chapters").find { it.path("id").textValue() == id }
                ?: throw ApiError(400, "object_not_found", "No chapter $id.")
            val answer = chapter.deepCopy<ObjectNode>()
            answer.path("pages").forEach { page ->
                page.path("items").forEach { item ->
                    item as ObjectNode
                    item.remove("image")?.textValue()?.let { item.put("image_url", "{base}guide/image?name=$it&size=$size") }
                }
            }
            call.select(answer, "id|title|pages")
        }

        // A plain picture of the size asked for (width x height).
        server.endpoint("guide/image", Auth.NONE) { call ->
            val (width, height) = (call.param("size") ?: "720x405").split('x').map { it.toInt() }
            Text(
                """<svg xmlns="http://www.w3.org/2000/svg" width="$width" height="$height"><rect width="100%" height="100%" fill="#64B5F6"/></svg>""",
                "image/svg+xml"
            )
        }
    }
}
