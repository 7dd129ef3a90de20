/*
 * Checks the OAuth header that UsosApi.oauthHeader builds for a known request, and the
 * percent-encoding it relies on.
 */
package pl.edu.velvaro.mobilny.usosapi

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The published example of OAuth Core 1.0 (appendix A.5), the same request that RFC 5849 uses:
 * GET http://photos.example.net/photos?file=vacation.jpg&size=original.
 */
class OauthSignatureTest {

    @Test
    fun signsThePublishedExample() {
        val header = UsosApi.oauthHeader(
            "GET", "http://photos.example.net/photos",
            mapOf("file" to "vacation.jpg", "size" to "original"),
            "dpf43f3p2l4k3l03", "kd94hf93k423kf44", "nnpp935s01sl7vtp", "pfkkdhi9sl3r4s00", null,
            "kllo9940pd9333jh", 1191242096
        )
        assertTrue(header, header.startsWith("OAuth "))
        assertTrue(header, header.contains("oauth_signature=\"tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D\""))
        // The third string argument ends up as oauth_token.
        assertTrue(header, header.contains("oauth_token=\"nnpp935s01sl7vtp\""))
    }

    @Test
    fun encodesAsRfc3986() {
        // Worked case: a space becomes %20, not +. Plus, star and slash are escaped, while tilde
        // stays, following the RFC 3986 unreserved set.
        assertEquals("a%20b%2Bc~%2A%2F", UsosApi.encode("a b+c~*/"))
    }
}
