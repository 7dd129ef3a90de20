/*
 * Loads one room's screen. loadDefaultModel fetches the room, then its building and today's
 * timetable, and packs all three into RoomData. fetchTimetables supplies this room's timetables to
 * the base class, and mergeAnotherWeek adds a second week to the model already shown.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.util2.DateUtils
import data.TimetableData
import java.util.Calendar
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuilding
import pl.edu.velvaro.mobilny.usosapi.getRoom
import pl.edu.velvaro.mobilny.usosapi.getRoomTimetable
import roomdetails.RoomData

/**
 * A room's timetable screen (room_id): the room with its building, and today's classes in it.
 */
class RoomTimetableViewModel(arguments: Bundle) : TimetableViewModel<RoomData>(arguments) {
    /**
     * A missing room_id becomes an empty id, passed to both getRoom and getRoomTimetable.
     */
    private val roomId = arguments.getString("room_id") ?: ""

    val roomData: MutableLiveData<RoomData>
        get() = modelData

    override suspend fun loadDefaultModel(): RoomData {
        val room = getRoom(roomId, listOf("id", "number", "building_id", "attributes"))
        // The building request needs the room's buildingId, so it starts only after getRoom
        // returns; a room without one gives a null building and a RoomData without building info.
        val building = async {
            room.buildingId?.let { getBuilding(it, listOf("id", "erp_id", "campus_name", "postal_address", "faculties[id|name]")) }
        }
        val timetable = loadModel(DateUtils.truncate(Calendar.getInstance()), 1)
        // The building is awaited only after the timetable has loaded.
        return RoomData(room, building.await()?.let { RoomData.BuildingInfo.fromBuilding(it) }, timetable)
    }

    override suspend fun fetchTimetables(requesterId: String, days: Int): List<Timetable> =
        getRoomTimetable(roomId, requesterId, days)

    override fun mergeAnotherWeek(anotherWeekModel: TimetableData, date: Calendar) {
        // Does nothing while no model is shown; otherwise it swaps in a copy whose timetable
        // carries the other week's date and timetables, and a null timetable stays null.
        modelData.value?.let {
            modelData.value = it.copy(
                timetable = it.timetable?.copy(anotherWeekDate = date, anotherWeekTimetables = anotherWeekModel.timetables)
            )
        }
    }
}

/**
 * What the room's timetable screen shows.
 */
typealias RoomModel = RoomData
