package network.proxy

import java.net.Proxy

import kotlin.jvm.functions.Function0

import http.Request
import util.ProxyListUtils

/**
 * Lists the proxies to try for [request]: the explicit [proxy] if one is set, otherwise the
 * selector's choice, falling back to a direct connection.
 */
class ProxyListSupplier(
    val client: ClientConfig,
    val proxy: Proxy?,
    val request: Request
) : Function0<List<Proxy>> {
    override fun invoke(): List<Proxy> {
        if (proxy != null) {
            return listOf(proxy)
        } else {
            val uri = request.toUri()
            // A URI without a host gets a direct connection without asking the selector.
            return if (uri.host == null) {
                ProxyListUtils.immutableListOf(Proxy.NO_PROXY)
            } else {
                val proxies = client.address.proxySelector.select(uri)

                // A null or empty selector answer falls back to a direct connection, so the list
                // is never empty.
                if (proxies == null || proxies.isEmpty()) {
                    ProxyListUtils.immutableListOf(Proxy.NO_PROXY)
                } else {
                    ProxyListUtils.toImmutableList(proxies)
                }
            }
        }
    }
}
