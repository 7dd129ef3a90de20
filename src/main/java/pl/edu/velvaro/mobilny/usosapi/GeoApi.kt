package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.tt.Timetable

/**
 * Buildings by id with their names, addresses and locations (an empty list asks nothing); lang
 * asks the names in one language only.
 */
suspend fun getBuildingsLocations(ids: List<String>, lang: String? = null): Map<String, Building> =
    if (ids.isEmpty()) emptyMap()
    else apiGet(
        "services/geo/buildings",
        mapOf(
            "building_ids" to ids.distinct().joinToString("|"),
            "fields" to (if (lang != null) "id|name[$lang]|campus_name[$lang]" else "id|name|campus_name") + "|postal_address|location"
        )
    )

/**
 * A building with fields.
 */
suspend fun getBuilding(id: String, fields: List<String>): Building =
    apiGet("services/geo/building", mapOf("building_id" to id, "fields" to fieldsParam(fields)))

/**
 * Every building of the university with fields.
 */
suspend fun getBuildingIndex(fields: List<String>): List<Building> =
    apiGet("services/geo/building_index", mapOf("fields" to fieldsParam(fields)))

/**
 * A room with fields.
 */
suspend fun getRoom(id: String, fields: List<String>): Room =
    apiGet("services/geo/room", mapOf("room_id" to id, "fields" to fieldsParam(fields)))

/**
 * The classes in a room during days days from start ("yyyy-MM-dd").
 */
suspend fun getRoomTimetable(roomId: String, start: String, days: Int, fields: List<String> = timetableFields): List<Timetable> =
    apiGet(
        "services/tt/room",
        mapOf("room_id" to roomId, "start" to start, "days" to days.toString(), "fields" to fieldsParam(fields))
    )
