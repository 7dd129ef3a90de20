package pl.edu.velvaro.mobilny.entities.events2

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * One of the user's own events, as services/events/search gives it: title, content, its start and
 * end ("yyyy-MM-dd HH:mm:ss"), whether it belongs in the calendar, and where it takes place.
 */
data class EventData(
    val id: String? = null,
    val title: LangDict? = null,
    val content: LangDict? = null,
    val start: String? = null,
    val end: String? = null,
    @JsonProperty("is_calendar") val isCalendar: Boolean? = null,
    val location: Location? = null
) : Serializable {

    /** The place of an event: city and street address, coordinates when known. */
    data class Location(
        val city: String? = null,
        val address: String? = null,
        @JsonProperty("geo_lat") val geoLat: Double? = null,
        @JsonProperty("geo_long") val geoLong: Double? = null
    ) : Serializable
}
