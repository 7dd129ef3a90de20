package app.timetable

import java.util.Calendar
import kotlinx.coroutines.coroutineScope
import od.TimetableMerger

/**
 * A person's timetable (lastId: their user id), fetched week by week for their profile.
 */
class TimetableRepository(val lastId: String) {
    /** The days days from calendar's day, merged with course units and building locations. */
    suspend fun fetch(days: Int, calendar: Calendar): TimetableMerger =
        coroutineScope(TimetableFetchLambda(this, days, calendar))
}
