package app.coroutines.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Shorthand for executing [block] in the IO thread.
 */
fun CoroutineScope.AsyncLoadCoroutine(block: suspend CoroutineScope.() -> Any?) =
    async(Dispatchers.IO, block = block)
