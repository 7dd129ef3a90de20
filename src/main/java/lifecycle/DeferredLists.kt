package lifecycle

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * A list download that may not have been started (null): then an empty list, already there.
 */
fun <T> Deferred<List<T>>?.bindToLifecycle(): Deferred<List<T>> = this ?: CompletableDeferred(emptyList())
