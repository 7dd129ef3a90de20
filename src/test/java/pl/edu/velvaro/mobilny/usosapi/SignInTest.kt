/*
 * Robolectric tests of the app's sign-in and API calls against the server that StandInRule resets
 * before each test. They cover the request token, authorize and access token steps, and reading
 * user and installation data. They also cover sending an FCM token and how revoked tokens, missing
 * scopes, bad signatures, unknown users and technical breaks map to exception types.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Auth
import standin.StandInRule

// The plain Application stands in for MusosApplication until the whole tree compiles.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SignInTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * Runs block and returns the exception of type E it throws, and rethrows any other exception.
     * The AssertionError from fail is also a Throwable, so it reaches the catch and is rethrown
     * unless E matches it.
     */
    private inline fun <reified E : Throwable> assertThrows(noinline block: suspend () -> Unit): E =
        try {
            runBlocking { block() }
            fail("no ${E::class.simpleName}")
            throw AssertionError()
        } catch (e: Throwable) {
            if (e !is E) throw e
            e
        }

    @Test
    fun signsInAndReadsTheUser() = runBlocking {
        standIn.signIn()
        // Asking for one photo size fills only that size, so photo50x50 stays null.
        val user = getBasicUserData(listOf("student_number"), "[400x500]")
        assertEquals("Anna", user.firstName)
        assertEquals("1234567", user.studentNumber)
        assertEquals(standIn.server.baseUrl + "photos/100001/400x500.png", user.photoUrls?.photo400x500)
        assertNull(user.photoUrls?.photo50x50)
        assertEquals("Nowak", getBasicUserData(userId = "200001").lastName)
    }

    @Test
    fun readsTheInstallationInfo() = runBlocking {
        // Edits the installation data on the server, and the next call must report the change.
        standIn.data.withObjectProperty("apisrv").put("machine_version", "7.1.0.0-0")
        assertEquals("7.1.0.0-0", getUsosApiInfo().machineVersion)
        assertEquals(true, getUsosApiInfo(listOf("mcards_support")).mcardsSupport)
    }

    @Test
    fun aRevokedTokenIsAnAuthenticationError() {
        standIn.signIn(userId = "200001")
        runBlocking { revokeCurrentAccessToken() }
        assertThrows<ApiAuthenticationException> { getBasicUserData() }
    }

    @Test
    fun aBadSignatureOrAMissingScopeIsAnAuthenticationError() {
        // The endpoint needs grades_write. A sign-in with the default scopes is refused, and a
        // second sign-in with grades_write added succeeds.
        standIn.server.endpoint("services/test/scoped", Auth.USER, scope = "grades_write") { emptyMap<String, String>() }
        standIn.signIn()
        assertThrows<ApiAuthenticationException> { apiGet<Map<String, String>>("services/test/scoped") }
        standIn.signIn(scopes = UsosApi.getDefaultScopes() + "grades_write")
        runBlocking { apiGet<Map<String, String>>("services/test/scoped") }
        // Keeps the first token key from the server's data but gives it a wrong secret, so the
        // signature no longer matches.
        UsosApi.setTokenParameters(standIn.data.path("oauth").path("tokens").fieldNames().next(), "wrong-secret")
        assertThrows<ApiAuthenticationException> { getBasicUserData() }
    }

    @Test
    fun technicalBreakAndFailures() {
        standIn.signIn()
        assertThrows<ApiFailureException> { getBasicUserData(userId = "999") }
        // Once the server's technical_break flag is set, even the signed-in user's own data
        // answers with a technical break.
        standIn.data.withObjectProperty("server").put("technical_break", true)
        assertThrows<ApiTechnicalBreakException> { getBasicUserData() }
    }

    @Test
    fun sendsTheFcmToken() = runBlocking {
        standIn.signIn()
        sendFcmToken("device-token-1")
        assertEquals("device-token-1", standIn.data.path("fcm_tokens").path("100001").path(0).textValue())
    }

    @Test
    fun theAuthorizePageRedirectsToTheApp() = runBlocking {
        // Only the request-token step runs here. The redirect must carry that same token, with any
        // verifier.
        val (token, secret) = parseOAuthTokens(getOauthRequestToken(apiRedirectUrl, listOf("studies")))
        UsosApi.setTokenParameters(token, secret)
        val redirect = standIn.authorize(UsosApi.authorizeUrl)
        assertTrue(redirect, redirect.startsWith("pl.edu.uj.mobilny://oauth?oauth_token=$token&oauth_verifier="))
    }
}
