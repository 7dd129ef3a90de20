package tls

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform

open class Jdk9Platform : Platform() {
    override fun configureTlsExtensions(
            sslSocket: SSLSocket,
            hostname: String?,
            protocols: List<@JvmSuppressWildcards Protocol>) {
        // getSSLParameters returns a copy, so the change only takes effect when written back
        // below.
        val sslParameters = sslSocket.sslParameters

        // Enable ALPN.
        val names = protocols
                .filter { it != Protocol.HTTP_1_0 }
                .map(Protocol::toString)
                .toTypedArray()
        sslParameters.applicationProtocols = names

        sslSocket.sslParameters = sslParameters
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return try {
            // A null value means not yet negotiated, and an empty one means ALPN was not used.
            // Both report no protocol.
            when (val protocol = sslSocket.applicationProtocol) {
            null, "" -> null
            else -> protocol
        }
        } catch (_: UnsupportedOperationException) {
            null // no ALPN
        }
    }
    
    companion object {
        val supportsAlpn: Boolean = run {
            // For example, "11" gives true, while "1.8" fails to parse and falls through to the
            // probe.
            val version = System.getProperty("java.specification.version")?.toIntOrNull()
            if (version != null) {
                version >= 9
            } else {
                // Version is not a plain number; probe for the ALPN getter instead.
                try {
                    SSLSocket::class.java.getMethod("getApplicationProtocol")
                    true
                } catch (_: NoSuchMethodException) {
                    false
                }
            }
        }
    }
}
