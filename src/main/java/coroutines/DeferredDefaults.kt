package coroutines

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * The list this gives, or an empty list at once when nothing was started (null).
 */
fun <T> Deferred<List<T>>?.orEmpty(): Deferred<List<T>> = this ?: CompletableDeferred(emptyList())
