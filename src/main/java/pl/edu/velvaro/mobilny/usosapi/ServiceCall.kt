/*
 * Runs UsosApiService calls through one Retrofit service cached per base URL and maps failures to
 * the app's API exceptions. asyncApiCall asks usosApiService for the service on each call, so a
 * change of UsosApi.baseUrl takes effect on the next call.
 */
package pl.edu.velvaro.mobilny.usosapi

import java.io.IOException
import pl.edu.velvaro.mobilny.entities.services.UsosApiService
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

private var apiService: Pair<String, UsosApiService>? = null

private fun usosApiService(): UsosApiService {
    val baseUrl = UsosApi.baseUrl
    // A different baseUrl builds a fresh service and replaces the cached pair.
    apiService?.takeIf { it.first == baseUrl }?.let { return it.second }
    val service = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(apiClient)
        .addConverterFactory(JacksonConverterFactory.create(apiMapper))
        .build()
        .create(UsosApiService::class.java)
    apiService = baseUrl to service
    return service
}

/**
 * Runs a UsosApiService method with params, e.g. asyncApiCall(UsosApiService::getCalendarEntries,
 * params); an error answer throws its ApiException.
 */
suspend fun <T> asyncApiCall(call: suspend (UsosApiService, Map<String, String>) -> T, params: Map<String, String>): T =
    try {
        call(usosApiService(), params)
    } catch (e: HttpException) {
        // A non-2xx status becomes the exception that apiExceptionOf picks from the code and the
        // error body.
        throw apiExceptionOf(e.code(), e.response()?.errorBody()?.string())
    } catch (e: IOException) {
        throw ApiFailureException(null, e, null, e)
    }

