// Stand-in for the splitties permissions library (not served here): checks a runtime permission
// and requests it through a headless fragment, suspending until the user answers.
package permissions

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStarted
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

object PermissionUtils {

    /** Whether the app holds the permission now. */
    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(appContext(), permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Asks the user for the permission once the lifecycle is started, and returns the answer. A
     * permission already held is Granted without asking.
     */
    suspend fun request(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        permission: String
    ): PermissionResult {
        if (isGranted(permission)) return PermissionResult.Granted
        return lifecycle.whenStarted {
            suspendCancellableCoroutine { continuation ->
                val fragment = PermissionRequestFragment()
                fragment.permission = permission
                fragment.continuation = continuation
                fragmentManager.beginTransaction().add(fragment, PermissionRequestFragment.TAG).commitNow()
                continuation.invokeOnCancellation { fragment.continuation = null }
            }
        }
    }

    /** The application context, as the platform's activity thread knows it. */
    internal fun appContext(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}

/** Shows the system's permission request and hands its answer to the waiting request. */
class PermissionRequestFragment : Fragment() {
    internal var permission: String? = null
    internal var continuation: CancellableContinuation<PermissionResult>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val asked = permission
        // Re-created by the system after the request's caller is gone: nobody waits for it.
        if (asked == null || continuation == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        @Suppress("DEPRECATION")
        requestPermissions(arrayOf(asked), REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val asked = permission ?: return
        val result = when {
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED -> PermissionResult.Granted
            shouldShowRequestPermissionRationale(asked) -> PermissionResult.Denied.MayAskAgain
            else -> PermissionResult.Denied.Permanently
        }
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        continuation?.takeIf { it.isActive }?.resume(result)
        continuation = null
    }

    companion object {
        const val TAG = "permissions.PermissionRequestFragment"
        private const val REQUEST_CODE = 4711
    }
}
