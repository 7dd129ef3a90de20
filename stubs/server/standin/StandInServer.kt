/*
 * Stands in for the university information system's REST API (OAuth 1.0a signed calls under
 * services/..., JSON answers) and the news WordPress site (wp-json/...), which can't be had here:
 * an HTTP server on 127.0.0.1 answering from stubs/data.json. Every *Endpoints object in this
 * package registers its paths.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Who may call an endpoint: anybody (NONE), the app with its consumer signature (CONSUMER, a token
 * optional), or a signed-in user with a valid access token (USER).
 */
enum class Auth { NONE, CONSUMER, USER }

/**
 * A file of endpoints: an object named *Endpoints in package standin, found and registered when
 * the server starts.
 */
interface Endpoints {
    fun register(server: StandInServer)
}

/**
 * An error answer: {"message", "error", "reason", "user_messages": {"generic_message": {en, pl}}}
 * with the HTTP status.
 */
class ApiError(
    val status: Int,
    val error: String,
    message: String,
    val reason: String? = null,
    val genericMessage: Pair<String, String>? = null
) : RuntimeException(message)

/** A plain-text answer (the OAuth token answers are form-encoded text). */
class Text(val body: String, val contentType: String = "text/plain; charset=utf-8")

/** A binary answer (the images: photos, logos, the news site's media). */
class Bytes(val body: ByteArray, val contentType: String)

/** A redirect to location (the authorize page's answer). */
class Redirect(val location: String)

class StandInServer(private val dataFile: File = findDataFile()) : AutoCloseable {

    val mapper = ObjectMapper()

    /** The data, a fresh copy of stubs/data.json; writes change it, so later reads show them. */
    lateinit var data: ObjectNode
        private set

    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = mutableMapOf<String, Route>()

    /** The address to point the app's base-address setting at, e.g. "http://127.0.0.1:41234/". */
    val baseUrl: String
        get() = "http://127.0.0.1:${http.address.port}/"

    private class Route(val auth: Auth, val scope: String?, val handler: (Call) -> Any?)

    init {
        reset()
        http.createContext("/") { exchange ->
            try {
                serve(exchange)
            } finally {
                exchange.close()
            }
        }
        endpointObjects().forEach { it.register(this) }
    }

    fun start(): StandInServer = apply { http.start() }

    override fun close() = http.stop(0)

    /** Throws away the writes: the data is read again from stubs/data.json. */
    fun reset() {
        data = mapper.readTree(dataFile) as ObjectNode
    }

    /**
     * Answers path (e.g. "services/users/user") to GET and POST. The handler's result is the
     * answer: a JsonNode or any object Jackson writes, a Text, Bytes, a Redirect; thrown ApiError is
     * the error answer. A path ending in "/" answers every path under it.
     */
    fun endpoint(path: String, auth: Auth = Auth.USER, scope: String? = null, handler: (Call) -> Any?) {
        routes[path.removePrefix("/")] = Route(auth, scope, handler)
    }

    /** The top-level object key of the data, made when missing. */
    fun obj(key: String): ObjectNode = data.withObjectProperty(key)

    /**
     * One call: its parameters (query and form, decoded), its OAuth parameters, and for USER
     * endpoints the token's user.
     */
    inner class Call(
        val exchange: HttpExchange,
        val path: String,
        val params: Map<String, String>,
        val oauth: Map<String, String>
    ) {
        val server: StandInServer get() = this@StandInServer
        val data: ObjectNode get() = this@StandInServer.data

        /** The token's record in data.oauth.tokens, when the call carries a known token. */
        val token: ObjectNode? get() = oauth["oauth_token"]?.let { obj("oauth").withObjectProperty("tokens").get(it) as? ObjectNode }

        /** The signed-in user's id (USER endpoints). */
        val userId: String? get() = token?.get("user_id")?.textValue()

        fun param(name: String): String? = params[name]

        /** The user's entry of node (keyed by user id), an empty list when the user has none. */
        fun ofUser(node: JsonNode): JsonNode = node.get(userId!!) ?: mapper.createArrayNode()

        fun requireParam(name: String): String =
            params[name] ?: throw ApiError(400, "param_missing", "Required parameter $name is missing.")

        /** A "|"-separated parameter as a list, e.g. user_ids=1|2. */
        fun list(name: String): List<String> = params[name]?.split('|')?.filter { it.isNotEmpty() }.orEmpty()

        /** node with only the fields asked for in the fields parameter (defaultFields when absent). */
        fun select(node: JsonNode?, defaultFields: String): JsonNode =
            Fields.parse(params["fields"]?.takeIf { it.isNotEmpty() } ?: defaultFields).apply(node)

        /** Each value of an object keyed by id, e.g. {"1": user, "2": user}, selected as above. */
        fun selectValues(node: JsonNode?, defaultFields: String): JsonNode {
            val fields = Fields.parse(params["fields"]?.takeIf { it.isNotEmpty() } ?: defaultFields)
            val result = mapper.createObjectNode()
            node?.fields()?.forEach { (key, value) -> result.set<JsonNode>(key, if (value.isNull) value else fields.apply(value)) }
            return result
        }
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.removePrefix("/")
        val query = parseForm(exchange.requestURI.rawQuery)
        val form = if (exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded"))
            parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8)) else emptyList()
        val oauth = parseOauthHeader(exchange.requestHeaders.getFirst("Authorization"))
        val call = Call(exchange, path, (query + form).toMap(), oauth)
        val answer: Any? = try {
            val route = routes[path] ?: routes.entries.firstOrNull { it.key.endsWith("/") && path.startsWith(it.key) }?.value
                ?: throw ApiError(404, "method_not_found", "No method $path.")
            verify(route, exchange.requestMethod, path, query + form, oauth)
            route.handler(call)
        } catch (e: ApiError) {
            e
        } catch (e: Exception) {
            e.printStackTrace()
            ApiError(500, "internal_error", e.toString())
        }
        when (answer) {
            is Redirect -> {
                exchange.responseHeaders.add("Location", answer.location)
                exchange.sendResponseHeaders(302, -1)
            }
            is Text -> send(exchange, 200, answer.contentType, answer.body)
            is Bytes -> send(exchange, 200, answer.contentType, answer.body)
            is ApiError -> send(exchange, answer.status, JSON, mapper.writeValueAsString(errorBody(answer)))
            else -> send(exchange, 200, JSON, mapper.writeValueAsString(answer ?: NullNode.instance))
        }
    }

    private fun errorBody(e: ApiError): ObjectNode = mapper.createObjectNode().apply {
        put("message", e.message)
        put("error", e.error)
        e.reason?.let { put("reason", it) }
        e.genericMessage?.let { (en, pl) -> withObjectProperty("user_messages").withObjectProperty("generic_message").put("en", en).put("pl", pl) }
    }

    // "{base}" in the data's texts (e.g. photo addresses) stands for this server's address.
    private fun send(exchange: HttpExchange, status: Int, contentType: String, body: String) =
        send(exchange, status, contentType, body.replace("{base}", baseUrl).toByteArray())

    private fun send(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    /**
     * The server's part of OAuth 1.0a: a known consumer, a known token when one is given, a valid
     * HMAC-SHA1 signature; for USER endpoints an access token holding the scope; and no technical
     * break (data.server.technical_break).
     */
    private fun verify(route: Route, method: String, path: String, params: List<Pair<String, String>>, oauth: Map<String, String>) {
        if (route.auth == Auth.NONE) return
        val oauthData = obj("oauth")
        val consumerSecret = oauthData.path("consumers").path(oauth["oauth_consumer_key"].orEmpty()).textValue()
            ?: throw ApiError(401, "invalid_consumer", "Unknown or missing consumer key.")
        val token = oauth["oauth_token"]?.let {
            oauthData.withObjectProperty("tokens").get(it) ?: throw ApiError(401, "invalid_token", "The token is invalid or revoked.")
        }
        val signed = params + oauth.filterKeys { it != "oauth_signature" && it != "realm" }.toList()
        val expected = signature(method, baseUrl + path, signed, consumerSecret, token?.path("secret")?.textValue().orEmpty())
        if (expected != oauth["oauth_signature"]) throw ApiError(401, "invalid_signature", "The signature is invalid.")
        if (route.auth == Auth.USER) {
            if (token == null || token.path("type").textValue() != "access")
                throw ApiError(401, "invalid_token", "This method needs an access token.")
            if (route.scope != null && token.path("scopes").none { it.textValue() == route.scope })
                throw ApiError(403, "insufficient_scope", "This method needs the ${route.scope} scope.")
            if (data.path("server").path("technical_break").asBoolean(false))
                throw ApiError(503, "technical_break", "The system is down for maintenance.")
        }
    }

    companion object {
        const val JSON = "application/json; charset=utf-8"

        private var shared: StandInServer? = null

        /** The server that tests share (started on first use); the rule resets its data per test. */
        @JvmStatic
        fun shared(): StandInServer = shared ?: StandInServer().start().also { shared = it }

        fun findDataFile(): File = generateSequence(File("").absoluteFile) { it.parentFile }
            .map { File(it, "stubs/data.json") }
            .first { it.isFile }

        fun encode(value: String): String =
            URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~")

        fun signature(method: String, url: String, params: List<Pair<String, String>>, consumerSecret: String, tokenSecret: String): String {
            val normalized = params.map { encode(it.first) to encode(it.second) }
                .sortedWith(compareBy({ it.first }, { it.second }))
                .joinToString("&") { "${it.first}=${it.second}" }
            val base = "${method.uppercase()}&${encode(url)}&${encode(normalized)}"
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(SecretKeySpec("${encode(consumerSecret)}&${encode(tokenSecret)}".toByteArray(), "HmacSHA1"))
            return Base64.getEncoder().encodeToString(mac.doFinal(base.toByteArray()))
        }

        private fun parseForm(text: String?): List<Pair<String, String>> =
            text.orEmpty().split('&').filter { it.isNotEmpty() }.map {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }

        private fun parseOauthHeader(header: String?): Map<String, String> {
            if (header == null || !header.startsWith("OAuth ")) return emptyMap()
            return header.removePrefix("OAuth ").split(',').map { it.trim() }.filter { '=' in it }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to
                    URLDecoder.decode(it.substringAfter('=').trim('"'), "UTF-8")
            }
        }

        /** The *Endpoints objects compiled beside this class. */
        private fun endpointObjects(): List<Endpoints> {
            val loader = StandInServer::class.java.classLoader
            val url = loader.getResource("standin/StandInServer.class") ?: return emptyList()
            return File(url.toURI()).parentFile.listFiles().orEmpty()
                .filter { it.name.endsWith("Endpoints.class") }
                .sortedBy { it.name }
                .mapNotNull { Class.forName("standin." + it.name.removeSuffix(".class"), true, loader).kotlin.objectInstance as? Endpoints }
        }
    }
}

/**
 * The information system's fields selector, e.g. "id|name|course_edition[course_id|term_id]":
 * apply keeps the fields asked for (null when the data has none), recursing into objects and
 * lists.
 */
class Fields(private val selected: Map<String, Fields?>) {

    fun apply(node: JsonNode?): JsonNode = when {
        node == null || node.isNull || node.isMissingNode -> NullNode.instance
        node.isArray -> ObjectMapper().createArrayNode().also { array -> node.forEach { array.add(apply(it)) } }
        node.isObject -> ObjectMapper().createObjectNode().also { result ->
            selected.forEach { (name, sub) ->
                val value = node.get(name)
                result.set<JsonNode>(name, if (sub == null) value ?: NullNode.instance else sub.apply(value))
            }
        }
        else -> node
    }

    companion object {
        fun parse(text: String): Fields {
            val position = intArrayOf(0)
            return Fields(parseList(text, position))
        }

        private fun parseList(text: String, position: IntArray): Map<String, Fields?> {
            val result = LinkedHashMap<String, Fields?>()
            while (position[0] < text.length && text[position[0]] != ']') {
                val start = position[0]
                while (position[0] < text.length && text[position[0]] !in "|[]") position[0]++
                val name = text.substring(start, position[0]).trim()
                var sub: Fields? = null
                if (position[0] < text.length && text[position[0]] == '[') {
                    position[0]++
                    sub = Fields(parseList(text, position))
                    position[0]++
                }
                if (name.isNotEmpty()) result[name] = sub
                if (position[0] < text.length && text[position[0]] == '|') position[0]++
            }
            return result
        }
    }
}
