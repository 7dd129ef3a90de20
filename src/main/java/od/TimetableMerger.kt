/*
 * Holds timetable entries that already carry their people, buildings and course units. merge
 * builds it from raw API results.
 */
package od

import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User
import timetable.TimetableEntry

/**
 * A fetched timetable joined with its people, building locations and course units.
 */
class TimetableMerger(val entries: List<TimetableEntry>) {
    /**
     * This is the constructor's list itself, not a copy.
     */
    val merged: List<TimetableEntry> get() = entries

    companion object {
        /**
         * The joining is done by TimetableEntry.fromTimetables, which takes the maps in the order
         * units, locations, users.
         */
        fun merge(
            timetables: List<Timetable>,
            users: Map<String, User>,
            locations: Map<String, Building>,
            units: Map<String, CourseUnit>
        ): TimetableMerger = TimetableMerger(TimetableEntry.fromTimetables(timetables, units, locations, users))
    }
}
