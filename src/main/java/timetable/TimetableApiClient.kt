package timetable

import app.util2.DateUtils
import java.util.Calendar
import pl.edu.velvaro.mobilny.usosapi.getUserTimetable

/**
 * The signed-in user's timetable as the dashboard reads it.
 */
class TimetableApiClient

/**
 * The activities of days days from start.
 */
class TimetableBlock(val start: Calendar, val days: Int, val timetable: List<TimetableEntry>)

/**
 * The signed-in user's activities of days days from start's day, in time order.
 */
suspend fun TimetableApiClient.timetableBlock(days: Int, start: Calendar): TimetableBlock =
    TimetableBlock(
        start,
        days,
        getUserTimetable(DateUtils.format(start.time), days).sorted()
            .map { TimetableEntry.fromTimetable(it, emptyMap(), emptyMap(), emptyMap()) }
    )
