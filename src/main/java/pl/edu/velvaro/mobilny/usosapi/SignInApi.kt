package pl.edu.velvaro.mobilny.usosapi

import java.net.URLDecoder

/**
 * Where the authorize page sends the browser back: the app's scheme, which LoginActivity receives.
 */
const val apiRedirectUrl = "pl.edu.uj.mobilny://oauth"

/**
 * Asks for a request token for scopes; the answer is form-encoded, read it with parseOAuthTokens.
 */
suspend fun getOauthRequestToken(callback: String, scopes: List<String>): String =
    apiRequest(
        RequestType.POST, "services/oauth/request_token",
        mapOf("oauth_callback" to callback, "scopes" to scopes.joinToString("|"))
    )

/**
 * Exchanges the approved request token and its verifier (set in UsosApi) for an access token.
 */
suspend fun getOauthAccessToken(): String =
    apiRequest(RequestType.POST, "services/oauth/access_token", emptyMap())

/**
 * The token and its secret from an answer such as "oauth_token=a&oauth_token_secret=b".
 */
fun parseOAuthTokens(response: String): Pair<String, String> {
    val values = response.trim().split('&').associate {
        it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }
    return Pair(values.getValue("oauth_token"), values.getValue("oauth_token_secret"))
}

/**
 * Revokes the current access token on the server; later calls with it fail.
 */
suspend fun revokeCurrentAccessToken() {
    apiRequest(RequestType.POST, "services/oauth/revoke_token", emptyMap())
}
