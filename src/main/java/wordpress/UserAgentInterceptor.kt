/*
 * Rewrites each outgoing request so it carries exactly one User-Agent header with a fixed value,
 * keeping its URL, method and body, then passes it down the OkHttp chain.
 */
package wordpress

import java.io.IOException

import okhttp3.Response
import okhttp3.Interceptor

class UserAgentInterceptor(userAgent: String) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val url = originalRequest.url
        val method = originalRequest.method
        val body = originalRequest.body
        val headersBuilder = originalRequest.headers.newBuilder()
        // Without removing first, add would append a second User-Agent next to any the caller set.
        headersBuilder.removeAll("User-Agent")
        // add checks the header's name and value.
        headersBuilder.add("User-Agent", "MobileUSOS 1.11.2")
        checkNotNull(url) { "url == null" }
        val headers = headersBuilder.build()
        // newBuilder keeps the request's tags.
        val requestWithUserAgent = originalRequest.newBuilder().url(url).method(method, body).headers(headers).build()
        return chain.proceed(requestWithUserAgent)
    }
}
