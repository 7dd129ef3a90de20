// Stand-in for the splitties permissions library's "open the app's settings and wait" (not served
// here): opens the system's page of this app and returns once the user is back.
package permissions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object AppSettingsLauncher {

    /** Opens the app details settings and suspends until the lifecycle has paused and resumed. */
    suspend fun openAndAwait(context: Context, lifecycle: Lifecycle) = withContext(Dispatchers.Main) {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        )
        suspendCancellableCoroutine<Unit> { continuation ->
            var left = false
            val observer = object : LifecycleEventObserver {
                override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_PAUSE) left = true
                    if (event == Lifecycle.Event.ON_RESUME && left) {
                        lifecycle.removeObserver(this)
                        if (continuation.isActive) continuation.resume(Unit)
                    }
                }
            }
            lifecycle.addObserver(observer)
            continuation.invokeOnCancellation { lifecycle.removeObserver(observer) }
        }
    }
}
