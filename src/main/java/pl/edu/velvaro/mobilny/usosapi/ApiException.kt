package pl.edu.velvaro.mobilny.usosapi

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * The body of an error answer, e.g. {"message": "...", "error": "object_not_found",
 * "reason": "report_signed", "user_messages": {"generic_message": {"en": ..., "pl": ...}}}.
 */
data class ApiError(
    val message: String? = null,
    val error: String? = null,
    val reason: String? = null,
    @JsonProperty("user_messages") val userMessages: UserMessages? = null
) : Serializable {

    data class UserMessages(
        @JsonProperty("generic_message") val genericMessage: LangDict? = null
    ) : Serializable
}

open class ApiException(
    message: String?,
    val error: ApiError? = null,
    cause: Throwable? = null
) : Exception(message, cause)

/**
 * The call failed: the server answered with an error, or no answer could be had or read.
 */
class ApiFailureException(
    message: String?,
    cause: Throwable?,
    error: ApiError?,
    val exception: Throwable?
) : ApiException(message ?: error?.message ?: exception?.message, error, cause)

/**
 * The server is down for maintenance (HTTP 503).
 */
class ApiTechnicalBreakException(error: ApiError?) : ApiException(error?.message, error)

/**
 * The token is missing, invalid or revoked, or lacks a scope the call needs: the user must sign in
 * (again).
 */
class ApiAuthenticationException(error: ApiError?) : ApiException(error?.message, error)

/**
 * Maps an error answer to its exception: HTTP 401 (an invalid or revoked token, a bad signature)
 * and a missing scope are authentication errors, 503 a technical break, anything else a failure.
 */
fun apiExceptionOf(httpCode: Int, body: String?): ApiException {
    val error = runCatching { apiMapper.readValue(body, ApiError::class.java) }.getOrNull()
    return when {
        httpCode == 401 || error?.error == "insufficient_scope" -> ApiAuthenticationException(error)
        httpCode == 503 -> ApiTechnicalBreakException(error)
        else -> ApiFailureException(error?.message ?: "HTTP $httpCode", null, error, null)
    }
}
