package pl.edu.velvaro.mobilny.entities.geo

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * A building, as services/geo/building gives it; only the fields asked for are filled. marker
 * holds how its map marker looks, e.g. {"color": "#1e88e5"}.
 */
data class Building(
    val id: String? = null,
    @JsonProperty("erp_id") val erpId: String? = null,
    val name: LangDict? = null,
    @JsonProperty("campus_name") val campusName: LangDict? = null,
    @JsonProperty("postal_address") val postalAddress: String? = null,
    val location: Location? = null,
    val marker: Map<String, String>? = null,
    @JsonProperty("phone_numbers") val phoneNumbers: List<PhoneNumber>? = null,
    val faculties: List<Unit>? = null,
    val rooms: List<Room>? = null
) : Serializable {

    /**
     * A building's phone number and what it is for.
     */
    data class PhoneNumber(
        val number: String? = null,
        val comment: LangDict? = null
    ) : Serializable
}
