/*
 * Stands in for the information system's installation info (services/apisrv/installation), its
 * users (services/users/user, data.users by id) and the app's push-token registration
 * (data.fcm_tokens by user id).
 */
package standin

object CoreEndpoints : Endpoints {

    override fun register(server: StandInServer) {
        server.endpoint("services/apisrv/installation", Auth.NONE) { call ->
            call.select(call.data.path("apisrv"), "base_url|version|machine_version")
        }

        server.endpoint("services/users/user") { call ->
            val id = call.param("user_id") ?: call.userId!!
            val user = call.data.path("users").get(id) ?: throw ApiError(400, "object_not_found", "No user $id.")
            call.select(user, "id|first_name|last_name")
        }

        server.endpoint("services/mobile/register_fcm_token") { call ->
            val token = call.requireParam("fcm_token")
            val tokens = server.obj("fcm_tokens").withArrayProperty(call.userId!!)
            if (tokens.none { it.textValue() == token }) tokens.add(token)
            mapOf("status" to "ok")
        }
    }
}
