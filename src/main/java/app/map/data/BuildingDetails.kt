package app.map.data

import android.graphics.Color
import java.io.Serializable
import localization.LocationModel
import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.geo.Room
import time.Clock

/**
 * A building as its page and the map show it: names, codes (id and ERP id, "" when missing),
 * address, location, marker colour (0 when it has none), phones, faculties and rooms.
 */
data class BuildingDetails(
    val id: String,
    val name: LangDict?,
    val campusName: LangDict?,
    val buildingCode: String,
    val erpCode: String,
    val address: String,
    val location: LocationModel?,
    val markerColor: Int,
    val phoneNumbers: List<Building.PhoneNumber>?,
    val faculties: List<FacultyItem>?,
    val rooms: List<Room>?,
    override var lastUpdateTimestampMs: Long = Clock.now()
) : Serializable, TimestampedModel {
    companion object {
        fun fromBuilding(building: Building): BuildingDetails = BuildingDetails(
            building.id.orEmpty(),
            building.name,
            building.campusName,
            building.id.orEmpty(),
            building.erpId.orEmpty(),
            building.postalAddress.orEmpty(),
            building.location?.let { LocationModel(it.longitude, it.latitude) },
            building.marker?.get("color")?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: 0,
            building.phoneNumbers,
            building.faculties?.map(FacultyItem::fromUnit),
            building.rooms
        )
    }
}
