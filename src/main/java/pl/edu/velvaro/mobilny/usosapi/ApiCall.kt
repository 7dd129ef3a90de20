package pl.edu.velvaro.mobilny.usosapi

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonTypeRef
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Reads the API's answers; fields the entities do not name are skipped.
 */
val apiMapper: ObjectMapper = jacksonObjectMapper()
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

/**
 * Signs every call to the API with the current token and sets the user agent. The signed
 * parameters are the query's and, for a form, the body's.
 */
private object OauthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        val params = (0 until url.querySize).associate { url.queryParameterName(it) to url.queryParameterValue(it).orEmpty() } +
            ((request.body as? FormBody)?.let { form -> (0 until form.size).associate { form.name(it) to form.value(it) } } ?: emptyMap())
        val relativeUri = url.toString().substringBefore('?').removePrefix(UsosApi.baseUrl)
        return chain.proceed(
            request.newBuilder()
                .header("Authorization", UsosApi.getOauthHeader(RequestType.valueOf(request.method), relativeUri, params))
                .header("User-Agent", UsosApi.USER_AGENT)
                .build()
        )
    }
}

internal val apiClient: OkHttpClient by lazy {
    OkHttpClient.Builder().addInterceptor(OauthInterceptor).build()
}

/**
 * Calls path (e.g. "services/users/user") with params, in the query for GET and as a form for
 * POST, and gives the answer's body; an error answer throws its ApiException.
 */
suspend fun apiRequest(type: RequestType, path: String, params: Map<String, String>): String =
    withContext(Dispatchers.IO) {
        val url = (UsosApi.baseUrl + path).toHttpUrl().newBuilder()
        val request = Request.Builder()
        if (type == RequestType.GET) {
            params.forEach { (name, value) -> url.addQueryParameter(name, value) }
        } else {
            request.post(FormBody.Builder().apply { params.forEach { (name, value) -> add(name, value) } }.build())
        }
        try {
            apiClient.newCall(request.url(url.build()).build()).execute().use { response ->
                val body = response.body?.string()
                if (!response.isSuccessful) throw apiExceptionOf(response.code, body)
                body.orEmpty()
            }
        } catch (e: IOException) {
            throw ApiFailureException(null, e, null, e)
        }
    }

suspend fun <T> apiCall(type: RequestType, path: String, params: Map<String, String>, resultType: JavaType): T {
    val body = apiRequest(type, path, params)
    return try {
        apiMapper.readValue(body, resultType)
    } catch (e: IOException) {
        throw ApiFailureException(null, e, null, e)
    }
}

/**
 * The answer of a GET of path, read as T, e.g.
 * `apiGet<User>("services/users/user", mapOf("fields" to "id|first_name"))`.
 */
suspend inline fun <reified T> apiGet(path: String, params: Map<String, String> = emptyMap()): T =
    apiCall(RequestType.GET, path, params, apiMapper.constructType(jacksonTypeRef<T>()))

/**
 * The answer of a POST of params as a form to path, read as T.
 */
suspend inline fun <reified T> apiPost(path: String, params: Map<String, String> = emptyMap()): T =
    apiCall(RequestType.POST, path, params, apiMapper.constructType(jacksonTypeRef<T>()))

/**
 * The fields parameter from a list of fields: listOf("id", "name[pl]") gives "id|name[pl]".
 */
fun fieldsParam(fields: List<String>): String = fields.joinToString("|")

/**
 * Starts block as a child of this scope: cancelling the scope cancels it, and a failure is thrown
 * by await.
 */
fun <T> CoroutineScope.async(block: suspend CoroutineScope.() -> T): Deferred<T> =
    async(EmptyCoroutineContext, CoroutineStart.DEFAULT, block)

@JvmName("asyncIn")
fun <T> async(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<T> =
    scope.async(EmptyCoroutineContext, CoroutineStart.DEFAULT, block)
