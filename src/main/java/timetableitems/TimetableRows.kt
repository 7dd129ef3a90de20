package timetableitems

import localization.localized
import timetable.TimetableEntry as Activity

/**
 * A heading row of a timetable list: a day's name or a time range.
 */
class TimetableHeader(val text: String)

/**
 * A class row of a timetable list, with the texts of its activity.
 */
class TimetableEntry(val activity: Activity) {
    val courseName: String get() = activity.course?.courseName.localized()
    val classType: String get() = activity.typeLabel.localized()
    val buildingName: String? get() = activity.buildingName
    val roomNumber: String? get() = activity.location?.roomNumber
    val startTime: String? get() = activity.startTime
    val endTime: String? get() = activity.endTime
}
