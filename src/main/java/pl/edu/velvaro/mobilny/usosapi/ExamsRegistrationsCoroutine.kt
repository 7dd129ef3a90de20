/*
 * Keeps a parameter map and, when invoked with a scope, runs asyncApiCall on
 * UsosApiService::getExamsRegistrations through that scope's async.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class ExamsRegistrationsCoroutine(private val params: Map<String, String>) {
    operator fun invoke(scope: CoroutineScope) = scope.async {
        asyncApiCall(UsosApiService::getExamsRegistrations, params)
    }
}
