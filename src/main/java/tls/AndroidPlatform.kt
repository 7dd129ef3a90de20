package tls

import android.annotation.SuppressLint
import android.net.http.X509TrustManagerExtensions
import android.os.Build
import android.security.NetworkSecurityPolicy
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.tls.CertificateChainCleaner
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import y9.g_2
import y9.i_2
import y9.j_2
import y9.k_2

class AndroidPlatform : Platform() {
    // Socket adapters usable on this device, in order of preference.
    private val policies: List<k_2> = listOfNotNull(
            if (System.getProperty("java.vm.name") == "Dalvik" && Build.VERSION.SDK_INT >= 29)
                y9.a_2() else null,
            j_2(y9.f_2.f),
            j_2(i_2.a),
            j_2(g_2.a)
    ).filter { it.c() }

    override fun buildCertificateChainCleaner(
            trustManager: X509TrustManager): CertificateChainCleaner {
        // The constructor rejects trust managers that are not the platform's own. Those fall back
        // to OkHttp's default cleaner.
        val extensions = try {
            X509TrustManagerExtensions(trustManager)
        } catch (_: IllegalArgumentException) {
            null
        }

        return if (extensions != null) {
            y9.b_2(trustManager, extensions)
        } else {
            super.buildCertificateChainCleaner(trustManager)
        }
    }

    override fun configureTlsExtensions(
            sslSocket: SSLSocket,
            hostname: String?,
            protocols: List<@JvmSuppressWildcards Protocol>
    ) {
        // Let the first adapter that matches the socket configure it.
        val socketAdapter = policies.find { it.a(sslSocket) }
        // If no adapter matches, the socket is left as is. getSelectedProtocol then also returns
        // null.
        socketAdapter?.d(sslSocket, hostname, protocols)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val socketAdapter = policies.find { it.a(sslSocket) }
        return socketAdapter?.b(sslSocket)
    }

    /**
     * The per-host cleartext query needs API 24, and isSupported already requires 29.
     */
    @SuppressLint("NewApi")
    override fun isCleartextTrafficPermitted(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }

    companion object {
        /**
         * Requires both an Android runtime and API 29 or later.
         */
        val isSupported = Platform.isAndroid && android.os.Build.VERSION.SDK_INT >= 29
    }
}
