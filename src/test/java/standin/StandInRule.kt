package standin

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import pl.edu.velvaro.mobilny.usosapi.BaseAddress
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.apiRedirectUrl
import pl.edu.velvaro.mobilny.usosapi.getOauthAccessToken
import pl.edu.velvaro.mobilny.usosapi.getOauthRequestToken
import pl.edu.velvaro.mobilny.usosapi.parseOAuthTokens

/**
 * For Robolectric tests: gives each test the stand-in server with a fresh copy of stubs/data.json,
 * points the app's base-address setting at it and starts signed out:
 * `@get:Rule val standIn = StandInRule()`.
 */
class StandInRule : ExternalResource() {

    val server: StandInServer get() = StandInServer.shared()

    val data get() = server.data

    override fun before() {
        server.reset()
        System.setProperty(BaseAddress.PROPERTY, server.baseUrl)
        UsosApi.clearApiTokens(RuntimeEnvironment.getApplication())
    }

    /**
     * Lets answers still on their way reach the app while this test's environment stands, so that
     * nothing they post runs in the next test's.
     */
    override fun after() {
        repeat(10) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Plays the browser on the authorize page: opens url, which approves the data's user, and
     * gives the address it sends the browser back to (the app's scheme with oauth_token and
     * oauth_verifier).
     */
    fun authorize(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        try {
            check(connection.responseCode == 302) { "authorize answered ${connection.responseCode}" }
            return connection.getHeaderField("Location")
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Signs in through the app's own functions (request token, authorize page, access token) as
     * userId (the data's user when null), with scopes, and saves the session as
     * LoginRedirectCoroutine does.
     */
    fun signIn(userId: String? = null, scopes: List<String> = UsosApi.getDefaultScopes()) {
        val context: Context = RuntimeEnvironment.getApplication()
        userId?.let { data.withObjectProperty("oauth").put("user_id", it) }
        UsosApi.clearApiTokens(context)
        runBlocking {
            val (requestToken, requestSecret) = parseOAuthTokens(getOauthRequestToken(apiRedirectUrl, scopes))
            UsosApi.setTokenParameters(requestToken, requestSecret)
            val redirect = java.net.URI(authorize(UsosApi.authorizeUrl))
            val query = redirect.rawQuery.split('&').associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            UsosApi.setTokenParameters(query["oauth_token"], verifier = query["oauth_verifier"])
            val (token, secret) = parseOAuthTokens(getOauthAccessToken())
            UsosApi.setTokenParameters(token, secret)
        }
        UsosApi.saveApiTokens(context)
    }
}
