/*
 * Builds, on first use, a Retrofit implementation of WordpressApi, with the base address read from
 * a string resource through BaseAddress.of and an OkHttp client using two-second timeouts and
 * retry on connection failure.
 */
package wordpress

import retrofit2.converter.scalars.ScalarsConverterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.usosapi.BaseAddress

import com.fasterxml.jackson.module.kotlin.KotlinModule

import com.fasterxml.jackson.databind.ObjectMapper

import retrofit2.Retrofit

class ServiceHolder {

    /**
     * Created once on first access; Kotlin's default lazy mode synchronizes, so concurrent callers
     * share one instance.
     */
    val api: WordpressApi by lazy {
        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.baseUrl(BaseAddress.of(MusosApplication.app.resources.getString(R.string.wordpress_api_url)))
        val userAgentInterceptor = UserAgentInterceptor("MobileUSOS 1.11.2")
        val loggingInterceptor = okhttp3.logging.HttpLoggingInterceptor().apply {
            level = okhttp3.logging.HttpLoggingInterceptor.Level.NONE
        }
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.connectTimeout(2L, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(2L, TimeUnit.SECONDS)
        clientBuilder.readTimeout(2L, TimeUnit.SECONDS)
        // Interceptors run in the order added, so the logging interceptor sees the request after
        // its User-Agent is replaced.
        clientBuilder.addInterceptor(userAgentInterceptor)
        clientBuilder.addInterceptor(loggingInterceptor)
        clientBuilder.retryOnConnectionFailure(true)
        retrofitBuilder.client(clientBuilder.build())
        retrofitBuilder.let {
            // Retrofit tries converters in order: scalars handles String and primitive bodies, and
            // everything else, such as posts and media, falls through to Jackson.
            it.addConverterFactory(ScalarsConverterFactory.create())
            val mapper = ObjectMapper()
            mapper.registerModule(KotlinModule.Builder().build())
            it.addConverterFactory(retrofit2.converter.jackson.JacksonConverterFactory.create(mapper))
        }
        retrofitBuilder
            .build()
            .create(WordpressApi::class.java)
    }
}
