/*
 * Stands in for the information system's OAuth 1.0a sign-in service: request token, the authorize
 * page, access token and revoke. Tokens live in data.oauth.tokens; the authorize page approves
 * the user data.oauth.user_id.
 */
package standin

import java.util.UUID

object OAuthEndpoints : Endpoints {

    override fun register(server: StandInServer) {
        val tokens = { server.obj("oauth").withObjectProperty("tokens") }

        server.endpoint("services/oauth/request_token", Auth.CONSUMER) { call ->
            val callback = call.param("oauth_callback") ?: call.oauth["oauth_callback"]
                ?: throw ApiError(400, "param_missing", "oauth_callback is missing.")
            val (token, secret) = newToken()
            tokens().putObject(token).put("type", "request").put("secret", secret).put("callback", callback)
                .putArray("scopes").apply { call.list("scopes").forEach { add(it) } }
            Text("oauth_token=$token&oauth_token_secret=$secret&oauth_callback_confirmed=true", FORM)
        }

        // The browser's page: approves the data's user at once and sends the browser back.
        server.endpoint("services/oauth/authorize", Auth.NONE) { call ->
            val token = call.requireParam("oauth_token")
            val record = tokens().get(token)?.takeIf { it.path("type").textValue() == "request" }
                as? com.fasterxml.jackson.databind.node.ObjectNode
                ?: throw ApiError(400, "invalid_token", "Unknown request token.")
            val verifier = UUID.randomUUID().toString().take(8)
            record.put("user_id", call.data.path("oauth").path("user_id").textValue()).put("verifier", verifier)
            val callback = record.path("callback").textValue()
            // Any callback, "oob" included, gets a redirect here with the token and verifier added
            // as query parameters, while OAuth 1.0a has the provider show the verifier to the user
            // instead of redirecting when the callback is "oob".
            Redirect(callback + (if ('?' in callback) "&" else "?") +
                "oauth_token=${StandInServer.encode(token)}&oauth_verifier=${StandInServer.encode(verifier)}")
        }

        server.endpoint("services/oauth/access_token", Auth.CONSUMER) { call ->
            val request = call.token?.takeIf { it.path("type").textValue() == "request" }
                ?: throw ApiError(401, "invalid_token", "A request token is needed.")
            if (request.path("verifier").textValue() == null ||
                request.path("verifier").textValue() != (call.oauth["oauth_verifier"] ?: call.param("oauth_verifier")))
                throw ApiError(401, "invalid_verifier", "The request token is not authorized.")
            tokens().remove(call.oauth.getValue("oauth_token"))
            val (token, secret) = newToken()
            tokens().putObject(token).put("type", "access").put("secret", secret)
                .put("user_id", request.path("user_id").textValue())
                .set<com.fasterxml.jackson.databind.JsonNode>("scopes", request.path("scopes"))
            Text("oauth_token=$token&oauth_token_secret=$secret", FORM)
        }

        server.endpoint("services/oauth/revoke_token") { call ->
            tokens().remove(call.oauth.getValue("oauth_token"))
            mapOf("success" to true)
        }
    }

    private const val FORM = "application/x-www-form-urlencoded"

    private fun newToken(): Pair<String, String> =
        UUID.randomUUID().toString().replace("-", "").take(20) to UUID.randomUUID().toString().replace("-", "")
}
