/*
 * Serializable longitude and latitude pair; both default to 0 when not given.
 */
package localization

import java.io.Serializable

data class LocationModel(
        val longitude: Float = 0f,

        val latitude: Float = 0f
) : Serializable
