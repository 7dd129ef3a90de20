package notifications

import java.io.Serializable

/**
 * The device's Firebase messaging token, whether it was sent to the server, and for which user.
 */
data class FcmTokenState(
    var fcmToken: String?,
    var sent: Boolean = false,
    var userId: String? = null
) : Serializable
