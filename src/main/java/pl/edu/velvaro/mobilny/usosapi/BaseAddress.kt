package pl.edu.velvaro.mobilny.usosapi

/**
 * The one setting for the servers' base addresses. Unset (as on a device), the app calls the
 * addresses it names: the API's https://api.campus.example/ and R.string.wordpress_api_url. Set,
 * both the API and the WordPress site are called at this address instead, e.g.
 * "http://127.0.0.1:8080/" for the stand-in server, which answers both. It is the JVM system
 * property "mobilny.server" (-Dmobilny.server=... or System.setProperty), read at every call.
 */
object BaseAddress {
    const val PROPERTY = "mobilny.server"

    fun of(named: String): String = System.getProperty(PROPERTY)?.takeIf { it.isNotEmpty() } ?: named
}
