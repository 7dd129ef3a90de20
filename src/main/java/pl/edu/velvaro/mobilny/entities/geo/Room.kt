package pl.edu.velvaro.mobilny.entities.geo

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A room, as services/geo/room gives it; only the fields asked for are filled. Rooms sort by
 * number (a missing number first). A missing attribute list reads as empty.
 */
data class Room(
    val id: String? = null,
    val number: String? = null,
    @JsonProperty("building_id") val buildingId: String? = null,
    val building: Building? = null,
    val capacity: Int? = null,
    @JsonProperty("attributes") private val apiAttributes: List<Attribute>? = null
) : Serializable, Comparable<Room> {

    val attributes: List<Attribute>
        get() = apiAttributes.orEmpty()

    override fun compareTo(other: Room): Int = compareValues(number, other.number)

    /**
     * Equipment of a room and how many of it there are (count is null for a mere feature).
     */
    data class Attribute(
        val id: String? = null,
        val description: LangDict? = null,
        val count: Int? = null
    ) : Serializable
}
