/*
 * Holds one timetable activity merged with lookup data. fromTimetable takes the activity's own
 * fields first and falls back to its course unit for the course id, name, term and class type id.
 * It adds the building's name, location and address, and turns lecturer and related-user ids into
 * UserModels, dropping any id that is not in the map. The entry and all of its nested types are
 * Serializable.
 */
package timetable

import app.util2.DateUtils
import java.io.Serializable
import localization.UserModel
import localization.localized
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.geo.Location
import pl.edu.velvaro.mobilny.entities.tt.ActivityType
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * One timetable activity joined with its course unit, building and lecturers, as the timetable
 * screens, the profile and the room timetable show it. Times are "yyyy-MM-dd HH:mm:ss".
 */
data class TimetableEntry(
    val startTime: String? = null,
    val endTime: String? = null,
    val activityType: ActivityType = ActivityType.OTHER,
    val courseInfo: CourseInfo? = null,
    val classTypeId: String = "",
    val typeLabel: LangDict? = null,
    val groupNumber: String? = null,
    val groupId: GroupId? = null,
    val description: LangDict? = null,
    val meetingName: LangDict? = null,
    val lecturers: List<UserModel> = emptyList(),
    val meetingLecturers: List<UserModel> = emptyList(),
    val location: Place? = null,
    val buildingName: String? = null,
    val address: String? = null
) : Serializable {

    val place: Place? get() = location
    val course: CourseInfo? get() = courseInfo
    val start: String? get() = startTime
    val end: String? get() = endTime
    val meetingTitle: LangDict? get() = meetingName
    /**
     * The time string is parsed on every read; the result is null when the time is null or when
     * DateUtils.parse returns null.
     */
    val startTimestampMs: Long? get() = DateUtils.parse(startTime)?.timeInMillis
    val endTimestampMs: Long? get() = DateUtils.parse(endTime)?.timeInMillis

    /** The course the activity belongs to; courseCode is the course id, colorKey the class type. */
    data class CourseInfo(
        val courseId: String? = null,
        val courseName: LangDict? = null,
        val courseUnitId: String? = null,
        val termId: String? = null,
        val classType: LangDict? = null,
        val classTypeId: String? = null
    ) : Serializable {
        /**
         * Read-only aliases of the constructor fields.
         */
        val courseCode: String? get() = courseId
        val classtypeName: LangDict? get() = classType
        val colorKey: String? get() = classTypeId
    }

    /** A class group: its course unit and number. */
    data class GroupId(val courseUnitId: String, val groupNumber: String) : Serializable

    /** Where the activity takes place: the building's name and location, the room. */
    data class Place(
        val name: LangDict? = null,
        val buildingId: String? = null,
        val roomId: String? = null,
        val roomNumber: String? = null,
        val location: Location? = null
    ) : Serializable

    companion object {
        /**
         * Joins an activity with its course unit (by unit id), building (by building id) and
         * lecturers (by user id; meetings list their related users); unknown ids are left out.
         */
        fun fromTimetable(
            activity: Timetable,
            units: Map<String, CourseUnit>,
            buildings: Map<String, Building>,
            users: Map<String, User>
        ): TimetableEntry {
            // A missing unitId, or one that is not in units, gives a null unit, and the fallbacks
            // below then draw only on the activity.
            val unit = activity.unitId?.let { units[it] }
            val building = activity.buildingId?.let { buildings[it] }
            // The activity's class type id takes precedence over the unit's; for example, activity
            // null and unit "X" give "X".
            val classTypeId = activity.classtypeId ?: unit?.classtypeId
            // The top-level classTypeId is "" when neither source has an id, while CourseInfo
            // keeps null. CourseInfo's class type name comes from the activity alone. groupId
            // exists only when both unitId and groupNumber are present. The Place name prefers the
            // activity's building name, while buildingName is the building's localised name.
            return TimetableEntry(
                startTime = activity.startTime,
                endTime = activity.endTime,
                activityType = activity.activityType,
                courseInfo = CourseInfo(
                    activity.courseId ?: unit?.courseId,
                    activity.courseName ?: unit?.courseName,
                    activity.unitId,
                    activity.termId ?: unit?.termId,
                    activity.classtypeName,
                    classTypeId
                ),
                classTypeId = classTypeId ?: "",
                typeLabel = activity.classtypeName,
                groupNumber = activity.groupNumber,
                groupId = activity.unitId?.let { unitId -> activity.groupNumber?.let { GroupId(unitId, it) } },
                description = activity.name,
                meetingName = activity.name,
                lecturers = activity.lecturersIds.orEmpty().mapNotNull { users[it] }.map { UserModel.fromUser(it) },
                meetingLecturers = activity.relatedUserIds.orEmpty().mapNotNull { users[it] }.map { UserModel.fromUser(it) },
                location = Place(
                    activity.buildingName ?: building?.name,
                    activity.buildingId,
                    activity.roomId,
                    activity.roomNumber,
                    building?.location
                ),
                buildingName = building?.name?.localized(),
                address = building?.postalAddress
            )
        }

        /**
         * Passes the same three maps, in order, to fromTimetable for each activity; an empty list
         * gives an empty list.
         */
        fun fromTimetables(
            activities: List<Timetable>,
            courses: Map<String, CourseUnit>,
            groups: Map<String, Building>,
            lecturers: Map<String, User>
        ): List<TimetableEntry> = activities.map { fromTimetable(it, courses, groups, lecturers) }
    }
}
