package wordpress

import java.io.IOException
import java.util.Collections
import java.util.LinkedHashMap

import o9.d0_2
import o9.g0_2
import o9.w_2
import o9.y_2

import t9.g_2

class UserAgentInterceptor(userAgent: String) : y_2 {

    @Throws(IOException::class)
    override fun a(chain: y_2.a_2): g0_2 {
        val realChain = chain as g_2
        val originalRequest = realChain.f
        val url = originalRequest.b
        val method = originalRequest.c_4
        val body = originalRequest.e
        val tags: MutableMap<Class<*>, Any> =
            if (originalRequest.f.isEmpty()) LinkedHashMap() else originalRequest.f.toMutableMap()
        val headersBuilder = originalRequest.d.e()
        // validate header name and value before replacing the header
        w_2.e.a("User-Agent")
        w_2.e.b("MobileUSOS 1.11.2", "User-Agent")
        // The existing User-Agent header is removed first, so the request carries exactly one
        // value.
        headersBuilder.f("User-Agent")
        headersBuilder.c("User-Agent", "MobileUSOS 1.11.2")
        // Fails with "url == null" before the request is rebuilt.
        checkNotNull(url) { "url == null" }
        val headers = headersBuilder.d()
        val immutableTags: Map<Class<*>, Any> =
            if (tags.isEmpty()) emptyMap() else Collections.unmodifiableMap(LinkedHashMap(tags))
        val requestWithUserAgent = d0_2(url, method, headers, body, immutableTags)
        return realChain.c(requestWithUserAgent)
    }
}
