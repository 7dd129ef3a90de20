package app.timetable

import app.utils.collectBuildingIds
import app.utils.collectUnitIds
import calendar.CalendarFormatter
import java.util.Calendar
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll
import od.TimetableMerger
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getStaffTimetable

/**
 * Fetches the staff timetable week by week
 * and merges it with information about course units and buildings.
 *
 * @param days number of days to fetch
 * @param repository provides the id the timetable is fetched for
 * @param calendar start date, cloned for each week
 *
 */
class TimetableFetchLambda(
    val repository: TimetableRepository,
    val days: Int, val calendar: Calendar
) : suspend (CoroutineScope) -> TimetableMerger {
    override suspend operator fun invoke(scope: CoroutineScope): TimetableMerger =
        with(scope) {
        val weeks = ArrayList<Pair<Calendar, Int>>()

        (0..(days - 1) / 7).forEach {
            // Cloned so the shared start calendar is never moved.
            val week = calendar.clone() as Calendar
            week.add(Calendar.DAY_OF_MONTH, it * 7)

            weeks.add(Pair(week, min(days - it * 7, 7)))
        }

        // fetch timetable
        val timetables = async {
            weeks.map { (cal, weekDays) ->
                async { //runs a new coroutine concurrently with the others
                    getStaffTimetable(
                        repository.lastId,
                        CalendarFormatter.formatCalendar(cal, "start.time", "yyyy-MM-dd"),
                        weekDays
                    )
                }
            }.awaitAll().flatten().sorted() //collects the other coroutines
        }

        //course units, once the timetable is loaded
        val details = async {
            // Units and locations both wait on the same timetable, then fetch concurrently with
            // each other.
            getCourseUnit(collectUnitIds(timetables.await()))
        }
        // and locations
        val locations = async {
            getBuildingsLocations(collectBuildingIds(timetables.await()))
        }
        // merge everything
        TimetableMerger.merge(
            timetables.await(), emptyMap(),
            locations.await(), details.await()
        )
    }
}
