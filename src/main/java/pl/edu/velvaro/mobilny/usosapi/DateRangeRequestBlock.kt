package pl.edu.velvaro.mobilny.usosapi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Returns a starter only; the request begins once a scope is supplied.
 */
fun DateRangeRequestBlock(e: Map<String, String>): (suspend (CoroutineScope) -> Deferred<Any>) = {
    it.async {
        asyncApiCall(::TokenRegistrationRounds, e)
    }
}
