/*
 * Stands in for the information system's installation info (services/apisrv/installation), its
 * users (services/users/user, data.users by id), the users' photos and the faculties' logos
 * (photos/<user id>/..., logos/<faculty id>.png), the news site's media files
 * (wp-content/uploads/<media id>/..., data.wordpress_media by id), each a plain PNG, and the app's
 * push-token registration (data.fcm_tokens by user id).
 */
package standin

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object CoreEndpoints : Endpoints {

    /** A 50x50 PNG of one colour. */
    private val png: ByteArray by lazy {
        val image = BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, 50, 50, IntArray(50 * 50) { 0x5C6BC0 }, 0, 50)
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    override fun register(server: StandInServer) {
        server.endpoint("services/apisrv/installation", Auth.NONE) { call ->
            call.select(call.data.path("apisrv"), "base_url|version|machine_version")
        }

        server.endpoint("services/users/user") { call ->
            val id = call.param("user_id") ?: call.userId!!
            val user = call.data.path("users").get(id) ?: throw ApiError(400, "object_not_found", "No user $id.")
            call.select(user, "id|first_name|last_name")
        }

        // Served without sign-in, as the app loads them by plain address.
        listOf("photos/" to "users", "logos/" to "faculties", "wp-content/uploads/" to "wordpress_media").forEach { (prefix, key) ->
            server.endpoint(prefix, Auth.NONE) { call ->
                val id = call.path.removePrefix(prefix).substringBefore('/').removeSuffix(".png")
                if (!call.data.path(key).has(id)) throw ApiError(404, "object_not_found", "No ${call.path}.")
                Bytes(png, "image/png")
            }
        }

        server.endpoint("services/mobile/register_fcm_token") { call ->
            val token = call.requireParam("fcm_token")
            val tokens = server.obj("fcm_tokens").withArrayProperty(call.userId!!)
            if (tokens.none { it.textValue() == token }) tokens.add(token)
            mapOf("status" to "ok")
        }
    }
}
