/*
 * Each call is a suspend function, so it must run inside a coroutine; Retrofit adds every entry of
 * the map as a query parameter to the GET path, and its converter decodes the answer into a list
 * of the named entity type.
 */
package pl.edu.velvaro.mobilny.entities.services

import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.exams.ExamRegistration
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.TokenRegistrationRound
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * API calls as Retrofit methods, each taking its parameters as a map; asyncApiCall signs and runs
 * them, e.g. asyncApiCall(UsosApiService::getCalendarEntries, params).
 */
@JvmSuppressWildcards
interface UsosApiService {

    @GET("services/calendar/search")
    suspend fun getCalendarEntries(@QueryMap params: Map<String, String>): List<CalendarEntry>

    @GET("services/registrations/search_rounds")
    suspend fun getRegistrationRounds(@QueryMap params: Map<String, String>): List<RegistrationRound>

    /**
     * Token rounds come from their own search path and decode into TokenRegistrationRound, not
     * RegistrationRound.
     */
    @GET("services/registrations/search_token_rounds")
    suspend fun getTokenRegistrationRounds(@QueryMap params: Map<String, String>): List<TokenRegistrationRound>

    @GET("services/exams/registrations")
    suspend fun getExamsRegistrations(@QueryMap params: Map<String, String>): List<ExamRegistration>
}
