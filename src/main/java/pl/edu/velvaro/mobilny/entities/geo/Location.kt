package pl.edu.velvaro.mobilny.entities.geo

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A point on the map, as the geo services give it: {"lat": 50.06, "long": 19.93}.
 */
data class Location(
    @JsonProperty("lat") val latitude: Float = 0f,
    @JsonProperty("long") val longitude: Float = 0f
) : Serializable
