package app.drawer

import util.openCustomTab
import store.ApiVersionStore
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.usosapi.revokeCurrentAccessToken

class LogoutLambda(private val activity: MainActivity) {

    suspend operator fun invoke() {
        ApiVersionStore.enabled = false

        // A failed revocation must not block the logout page from opening.
        try {
            revokeCurrentAccessToken()
        } catch (ignored: Throwable) {}

        // Reached on every path, because any revocation error is swallowed above.
        activity.openCustomTab("https://apps.university.example/apps/logout", newTask = true)
    }
}
