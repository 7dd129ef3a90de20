package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.apisrv.Apisrv
import pl.edu.velvaro.mobilny.entities.users.User

private val basicUserFields = listOf(
    "id", "first_name", "last_name", "sex", "titles", "student_status", "staff_status", "has_email",
    "email", "employment_positions"
)

/**
 * The server's installation info; its machine_version decides which features are available.
 */
suspend fun getUsosApiInfo(fields: List<String> = listOf("version", "machine_version")): Apisrv =
    apiGet("services/apisrv/installation", mapOf("fields" to fieldsParam(fields)))

/**
 * The signed-in user (or userId) with the basic fields, the photo in photoSize (e.g. "[400x500]";
 * by default the one the dashboard's user card shows) and fields.
 */
suspend fun getBasicUserData(fields: List<String> = listOf(), photoSize: String = "[100x100]", userId: String? = null): User =
    apiGet(
        "services/users/user",
        mapOf("fields" to fieldsParam(basicUserFields + "photo_urls$photoSize" + fields)) +
            (userId?.let { mapOf("user_id" to it) } ?: emptyMap())
    )

/**
 * Registers the device's Firebase messaging token for the signed-in user's notifications.
 */
suspend fun sendFcmToken(token: String) {
    apiPost<Any?>("services/mobile/register_fcm_token", mapOf("fcm_token" to token))
}
