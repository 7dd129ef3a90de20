/*
 * Loads the attendance lists of one course-unit group, named by the "course_unit_id" and
 * "group_number" arguments, and packs them into an AttendanceListsModel for the cached base class.
 * downloadModel starts two requests through async, one searching the group's attendance lists and
 * one fetching the course unit. Only after both are started does it await them and combine the
 * results.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import app.attendance.AttendanceListsModel
import app.attendance.GroupId
import app.attendance.GroupMap
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists

class AttendanceListViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<GroupId, AttendanceListsModel, GroupMap>(arguments, GroupMap::class) {
    /**
     * requireNotNull throws IllegalArgumentException when either key is absent, so the view model
     * cannot be built without both.
     */
    val courseGroup = GroupId(
            requireNotNull(arguments.getString("course_unit_id")),
            requireNotNull(arguments.getString("group_number")))

    /**
     * Returns courseGroup, so each course unit and group number pair gives its own key.
     */
    override val cacheKey2: GroupId
        get() = courseGroup

    override suspend fun downloadModel(): AttendanceListsModel {
        val attListD = async {
            searchAttendanceLists(
                    courseGroup.courseUnitId,
                    courseGroup.groupNumber,
                    listOf("id", "date", "mode"))
        }

        val courseD = async {
            // Only one id is requested, and its entry is picked from the result by that same id.
            getCourseUnit(listOf(courseGroup.courseUnitId),
                    fields = listOf("id", "course_id", "course_name", "term_id"))[courseGroup.courseUnitId]
        }

        val course = courseD.await()
        val attList = attListD.await() as List<AttendanceList>
        // associateBy keeps the last list for each date, so two lists dated the same day collapse
        // to the later one in attList.
        return AttendanceListsModel(GroupId(courseGroup.courseUnitId, courseGroup.groupNumber), course,
                attList.associateBy { it.date } )
    }
}
