package timetable

import app.util2.DateUtils
import java.util.Calendar
import pl.edu.velvaro.mobilny.usosapi.getUserTimetable

/**
 * The signed-in user's timetable as the dashboard reads it.
 */
class TimetableApiClient

/**
 * The activities of a span of days.
 */
class TimetableBlock(val timetable: List<TimetableEntry>)

/**
 * The signed-in user's activities of days days from start's day, in time order.
 */
suspend fun TimetableApiClient.timetableBlock(days: Int, start: Calendar): TimetableBlock =
    TimetableBlock(
        getUserTimetable(DateUtils.format(start.time), days).sorted()
            .map { TimetableEntry.fromTimetable(it, emptyMap(), emptyMap(), emptyMap()) }
    )
