/*
 * Returns a block that, given a coroutine scope, starts an async call of UsosApiService's
 * getTokenRegistrationRounds with the parameter map e.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import pl.edu.velvaro.mobilny.entities.services.UsosApiService

fun DateRangeRequestBlock(e: Map<String, String>): (suspend (CoroutineScope) -> Deferred<Any>) = {
    it.async {
        asyncApiCall(UsosApiService::getTokenRegistrationRounds, e)
    }
}
