package pl.edu.velvaro.mobilny.usosapi

import android.content.Context
import android.util.Base64
import java.net.URLEncoder
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

enum class RequestType { GET, POST }

/**
 * The API's address and the OAuth 1.0a session: the consumer, the current token (a request token
 * during sign-in, then the access token) and its secret, and the verifier the authorize page
 * gives. The access token is saved in the app's preferences, so it outlives the process.
 */
object UsosApi {
    const val API_URL = "https://api.campus.example/"
    const val USER_AGENT = "MobileUSOS 1.11.2"

    // The app's consumer as registered with the API; the stand-in server's data registers it too.
    const val CONSUMER_KEY = "mobilny"
    private const val CONSUMER_SECRET = "mobilny-consumer-secret"

    private const val PREFERENCES = "usos_api"
    private const val KEY_TOKEN = "oauth_token"
    private const val KEY_TOKEN_SECRET = "oauth_token_secret"

    private var token: String? = null
    private var tokenSecret: String? = null
    private var verifier: String? = null

    val baseUrl: String
        get() = BaseAddress.of(API_URL)

    val hasTokens: Boolean
        get() = token != null && tokenSecret != null

    /**
     * The page where the user approves the current request token.
     */
    val authorizeUrl: String
        get() = baseUrl + "services/oauth/authorize?oauth_token=" + encode(token.orEmpty())

    fun getDefaultScopes(): List<String> = listOf(
        "offline_access", "studies", "grades", "crstests", "email", "photo", "cards", "payments",
        "events", "personal", "staff_perspective", "surveys_filling", "mobile_app"
    )

    fun isApiDisabled(): Boolean = !hasTokens

    /**
     * Without a secret the current one is kept: the authorize page's redirect gives the token and
     * the verifier only.
     */
    fun setTokenParameters(token: String?, secret: String? = tokenSecret, verifier: String? = null) {
        this.token = requireNotNull(token) { "no oauth_token" }
        this.tokenSecret = secret
        this.verifier = verifier
    }

    fun loadSavedApiTokens(context: Context) {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        token = preferences.getString(KEY_TOKEN, null)
        tokenSecret = preferences.getString(KEY_TOKEN_SECRET, null)
        verifier = null
    }

    fun saveApiTokens(context: Context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(KEY_TOKEN, token)
            .putString(KEY_TOKEN_SECRET, tokenSecret)
            .apply()
    }

    fun clearApiTokens(context: Context) {
        token = null
        tokenSecret = null
        verifier = null
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply()
    }

    /**
     * The Authorization header for a call of relativeUri (e.g. "services/users/user"; a query in
     * it is not signed, so its values must be repeated in params) with params.
     */
    fun getOauthHeader(type: RequestType, relativeUri: String, params: Map<String, String>): String =
        oauthHeader(
            type.name, baseUrl + relativeUri.substringBefore('?'), params, CONSUMER_KEY, CONSUMER_SECRET,
            token, tokenSecret, verifier, newNonce(), System.currentTimeMillis() / 1000
        )

    /**
     * OAuth 1.0a (RFC 5849) with HMAC-SHA1: the oauth_* parameters, signed together with params.
     */
    fun oauthHeader(
        method: String,
        url: String,
        params: Map<String, String>,
        consumerKey: String,
        consumerSecret: String,
        token: String?,
        tokenSecret: String?,
        verifier: String?,
        nonce: String,
        timestamp: Long
    ): String {
        val oauthParams = sortedMapOf(
            "oauth_consumer_key" to consumerKey,
            "oauth_nonce" to nonce,
            "oauth_signature_method" to "HMAC-SHA1",
            "oauth_timestamp" to timestamp.toString(),
            "oauth_version" to "1.0"
        )
        token?.let { oauthParams["oauth_token"] = it }
        verifier?.let { oauthParams["oauth_verifier"] = it }
        oauthParams["oauth_signature"] =
            oauthSignature(method, url, params + oauthParams, consumerSecret, tokenSecret)
        return "OAuth " + oauthParams.entries.joinToString(", ") { "${encode(it.key)}=\"${encode(it.value)}\"" }
    }

    fun oauthSignature(
        method: String,
        url: String,
        params: Map<String, String>,
        consumerSecret: String,
        tokenSecret: String?
    ): String {
        val normalizedParams = params.entries
            .map { encode(it.key) to encode(it.value) }
            .sortedWith(compareBy({ it.first }, { it.second }))
            .joinToString("&") { "${it.first}=${it.second}" }
        val baseString = method.uppercase() + "&" + encode(url) + "&" + encode(normalizedParams)
        val key = encode(consumerSecret) + "&" + encode(tokenSecret.orEmpty())
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA1"))
        return Base64.encodeToString(mac.doFinal(baseString.toByteArray()), Base64.NO_WRAP)
    }

    /**
     * RFC 3986 percent-encoding, as OAuth requires.
     */
    fun encode(value: String): String =
        URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~")

    private val random = SecureRandom()

    private fun newNonce(): String = java.lang.Long.toHexString(random.nextLong())
}
