/*
 * Replaces the Cache-Control header of every response passing through with max-age=31536000
 * (365*24*3600 seconds), whatever the server sent.
 */
package pl.edu.velvaro.mobilny

import okhttp3.Interceptor
import okhttp3.Response

class CacheControlInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val response = chain.proceed(original)

        // Override cache-control header and set max age to 1 year
        val cacheControl = "max-age=" + 365 * 24 * 3600
        return response.newBuilder()
                .header("Cache-Control", cacheControl)
                .build()
    }

}
