/*
 * Wraps one timetable entry as a list row, deriving its display fields from the entry through
 * constructor defaults and sorting it with the activity comparator.
 */
package timetable.list

import app.util2.DateUtils
import strings.StringUtils
import localization.UserModel
import timetable.TimetableEntry

data class TimetableListItemActivity(
    @JvmField
    val activity: TimetableEntry,
    @JvmField
    val courseId: String = activity.course?.courseId ?: "",
    @JvmField
    val timeLapse: String = DateUtils.formatTimeLapse(activity.start, activity.end) ?: "",
    @JvmField
    val courseName: String = StringUtils.valueOrEmpty(activity.course?.courseName),
    @JvmField
    val classtypeName: String = StringUtils.valueOrEmpty(activity.course?.classtypeName),
    @JvmField
    val roomNumber: String = activity.location?.roomNumber ?: "",
    @JvmField
    val facultyName: String = StringUtils.valueOrEmpty(activity.location?.name),
    @JvmField
    val buildingId: String = activity.location?.buildingId ?: "",
    @JvmField
    val termId: String = activity.course?.termId ?: "",
    @JvmField
    val classTypeId: String = activity.course?.classTypeId ?: "",
    @JvmField
    val startTime: String? = activity.start,
    @JvmField
    val endTime: String? = activity.end,
    @JvmField
    val latitude: Float = activity.location?.location?.latitude ?: 0.0f,
    @JvmField
    val longitude: Float = activity.location?.location?.longitude ?: 0.0f,
    @JvmField
    val lecturers: List<UserModel> = activity.lecturers,
) : TimetableListItem(
    OrderComparator.ACTIVITY
)
