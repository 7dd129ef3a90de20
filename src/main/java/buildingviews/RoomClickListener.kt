/*
 * Builds a RoomTimetableFragment with the room's id under "room_id" and navigates there through
 * the building fragment's parent fragment manager.
 */
package buildingviews

import app.util2.FragmentNavigator
import app.utils.BundleUtils
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.entities.geo.Room

/**
 * Opens a room's timetable from a building's page.
 */
class RoomClickListener(private val fragment: BuildingFragment) : (Room) -> Unit {
    override fun invoke(room: Room) {
        // A room without an id opens nothing.
        val roomId = room.id ?: return
        FragmentNavigator.navigateTo(
            RoomTimetableFragment().apply { arguments = BundleUtils.createBundle("room_id" to roomId) },
            fragment.parentFragmentManager
        )
    }
}
