/*
 * Keeps a parameter map and, when invoked with a scope, runs asyncApiCall on
 * UsosApiService::getTokenRegistrationRounds through that scope's async.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class TokenRegistrationRoundsCoroutine(private val params: Map<String, String>) {
    /**
     * Each invocation starts a new call, reusing the same params map.
     */
    operator fun invoke(scope: CoroutineScope) = scope.async {
        asyncApiCall(UsosApiService::getTokenRegistrationRounds, params)
    }
}
