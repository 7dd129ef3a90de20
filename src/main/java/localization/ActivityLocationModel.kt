/*
 * Serializable record of an activity's building, room, localized name and coordinates; every field
 * defaults to null.
 */
package localization

import java.io.Serializable

data class ActivityLocationModel(
        val buildingId: String? = null,

        val roomNumber: String? = null,

        val roomId: String? = null,

        val name: LangDictModel? = null,

        val location: LocationModel? = null
) : Serializable
