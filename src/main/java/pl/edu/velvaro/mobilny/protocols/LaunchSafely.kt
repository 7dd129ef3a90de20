package pl.edu.velvaro.mobilny.protocols

import androidx.lifecycle.LifecycleCoroutineScope
import app.utils.BundleUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches block in the screen's scope; a failure inside it is logged instead of crashing the app.
 */
fun LifecycleCoroutineScope.launchSafely(block: suspend CoroutineScope.() -> Unit): Job = launch {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        BundleUtils.logError(e.toString())
    }
}
