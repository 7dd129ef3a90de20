// Stand-in for the splitties permissions library's request result (not served here): granted,
// or denied with the system still willing to ask again, or denied for good.
package permissions

sealed class PermissionResult {
    object Granted : PermissionResult()

    sealed class Denied : PermissionResult() {
        /** Denied; the system may show the request again. */
        object MayAskAgain : Denied()

        /** Denied with "don't ask again" (or by policy): only the app settings can grant it. */
        object Permanently : Denied()
    }
}
