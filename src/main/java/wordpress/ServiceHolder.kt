package wordpress

import ae.k_2

import java.util.concurrent.TimeUnit

import o9.b0_2

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MusosApplication

import s2.h_2

import y1.s_2

import yd.a0_2

class ServiceHolder {

    /**
     * Built once, on the first access to api, and then reused.
     */
    val api: WordpressApi by lazy {
        val retrofitBuilder = a0_2.b_2()
        // The paths in WordpressApi have no leading slash, so they resolve relative to this base
        // URL.
        retrofitBuilder.a(MusosApplication.app.resources.getString(R.string.wordpress_api_url))
        val userAgentInterceptor = UserAgentInterceptor("MobileUSOS 1.11.2")
        val loggingInterceptor = ba.a_2(null, 1).apply {
            // The logging level is NONE, so this interceptor records nothing.
            b = ba.a_2.a_3.NONE
        }
        val clientBuilder = b0_2.a_2()
        // Three separate two-second timeouts are set here.
        clientBuilder.y = p9.c_2.b("timeout", 2L, TimeUnit.SECONDS)
        clientBuilder.A = p9.c_2.b("timeout", 2L, TimeUnit.SECONDS)
        clientBuilder.z = p9.c_2.b("timeout", 2L, TimeUnit.SECONDS)
        clientBuilder.a(userAgentInterceptor)
        clientBuilder.a(loggingInterceptor)
        clientBuilder.f = true
        retrofitBuilder.b = b0_2(clientBuilder)
        retrofitBuilder.d.let {
            it.add(k_2())
            val mapper = s_2(null, null, null)
            mapper.j(h_2(0, false, false, false, null, false, 63))
            it.add(zd.a_2(mapper))
        }
        retrofitBuilder
            .b()
            .b(WordpressApi::class.java)
    }
}
