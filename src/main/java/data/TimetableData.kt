package data

import java.io.Serializable
import java.util.Calendar
import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User
import time.Clock

/**
 * A loaded timetable: the activities from baseDate (loadedFrom), the course units, buildings and
 * lecturers they name (by id), and, once the user picked another week, that week's date and
 * activities.
 */
data class TimetableData(
    val baseDate: Calendar,
    val loadedFrom: List<Timetable>,
    val dayActivities: Map<String, CourseUnit> = emptyMap(),
    val dayEvents: Map<String, Building> = emptyMap(),
    val dayDetails: Map<String, User> = emptyMap(),
    val anotherWeekDate: Calendar? = null,
    val anotherWeekTimetables: List<Timetable> = emptyList(),
    override var lastUpdateTimestampMs: Long = Clock.now()
) : Serializable, TimestampedModel {
    val timetables: List<Timetable> get() = loadedFrom
    val courses: Map<String, CourseUnit> get() = dayActivities
    /** Where the groups meet: buildings by id. */
    val groups: Map<String, Building> get() = dayEvents
    val lecturers: Map<String, User> get() = dayDetails
}
