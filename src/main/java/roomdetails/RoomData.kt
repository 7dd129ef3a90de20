package roomdetails

import java.io.Serializable
import data.TimetableData
import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.geo.Room
import time.Clock

/**
 * A room's timetable screen: the room (number, attributes), its building (codes, "" when missing,
 * campus, address, faculties) and the room's timetable.
 */
data class RoomData(
    val room: Room?,
    val building: BuildingInfo?,
    val timetable: TimetableData?,
    override var lastUpdateTimestampMs: Long = Clock.now()
) : Serializable, TimestampedModel {

    data class BuildingInfo(
        val buildingId: String,
        val erpId: String,
        val campusName: LangDict?,
        val address: String,
        val faculties: List<FacultyInfo>?
    ) : Serializable {
        companion object {
            fun fromBuilding(building: Building): BuildingInfo = BuildingInfo(
                building.id.orEmpty(),
                building.erpId.orEmpty(),
                building.campusName,
                building.postalAddress.orEmpty(),
                building.faculties?.map { FacultyInfo(it.id.orEmpty(), it.name) }
            )
        }
    }

    /** A faculty in the building: its id (code) and name. */
    data class FacultyInfo(val code: String, val name: LangDict?) : Serializable
}
