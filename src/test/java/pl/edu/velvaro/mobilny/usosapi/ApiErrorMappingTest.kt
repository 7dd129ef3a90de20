/*
 * Checks apiExceptionOf, which turns an HTTP status and an answer body into an exception type.
 * Here 401 and 403 give ApiAuthenticationException and 503 gives ApiTechnicalBreakException. A 400
 * with a JSON error, or a 500 that cannot be read, gives ApiFailureException, whose error holds
 * the parsed body with its reason and localized user messages.
 */
package pl.edu.velvaro.mobilny.usosapi

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiErrorMappingTest {

    @Test
    fun mapsTheServersErrors() {
        assertTrue(apiExceptionOf(401, """{"message": "revoked", "error": "invalid_token"}""") is ApiAuthenticationException)
        assertTrue(apiExceptionOf(403, """{"message": "no scope", "error": "insufficient_scope"}""") is ApiAuthenticationException)
        assertTrue(apiExceptionOf(503, """{"message": "break", "error": "technical_break"}""") is ApiTechnicalBreakException)

        val failure = apiExceptionOf(
            400,
            """{"message": "Signed", "error": "forbidden", "reason": "report_signed",
               "user_messages": {"generic_message": {"en": "Already signed", "pl": "Już podpisany"}}}"""
        )
        assertTrue(failure is ApiFailureException)
        assertEquals("report_signed", failure.error?.reason)
        assertEquals("Signed", failure.message)
        assertEquals("Już podpisany", failure.error?.userMessages?.genericMessage?.pl)
    }

    @Test
    fun anUnreadableAnswerIsAFailure() {
        // A body that is not JSON still gives an ApiFailureException, only with a null error.
        val failure = apiExceptionOf(500, "<html>")
        assertTrue(failure is ApiFailureException)
        assertNull(failure.error)
    }
}
