/*
 * Builds the detail model of one class group, named by a course unit id and group number read from
 * the Bundle, and caches it under that pair. downloadModel sets up several asynchronous requests:
 * the group record feeds both the user lookup and the term lookup, the meeting dates feed the
 * building-location lookup, and the lecturer check and attendance count run on their own. It then
 * awaits every result and maps them into meetings with locations, sorted participant and lecturer
 * lists and a timestamp.
 */
package pl.edu.velvaro.mobilny.GroupsModule.viewmodels

import android.os.Bundle
import groupmodels.GroupCacheEntry
import groupmodels.GroupDetails
import groupmodels.GroupMeeting
import groupmodels.UserComparator
import groupmodels.UserComparatorWrapper
import kotlinx.coroutines.CompletableDeferred
import localization.ActivityLocationModel
import localization.LangDictModel
import localization.LocationModel
import localization.UserModel
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getGroup
import pl.edu.velvaro.mobilny.usosapi.getGroupMeetingDates
import pl.edu.velvaro.mobilny.usosapi.getTerm
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo
import pl.edu.velvaro.mobilny.usosapi.isGroupLecturer
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists
import time.Clock
import app.utils.collectBuildingIds

/**
 * Both ids are required at construction and fixed for the life of the view model.
 */
class GroupViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<Pair<String, String>, GroupDetails, GroupCacheEntry>(arguments, GroupCacheEntry::class) {
    val courseUnitId: String
    val groupNumber: String
    val groupKey: Pair<String, String>

    override suspend fun downloadModel(): GroupDetails {
        val usosGroup = async {
            val fields = listOf("course_name", "lecturers", "term_id", "course_unit_id", "class_type", "class_type_id", "course_id", "group_number")
            // Any failure of the request that includes participants retries without them, so the
            // group still loads but its participants list ends up empty.
            try {
                getGroup(courseUnitId, groupNumber, fields + listOf("participants"))
            }
            catch (e: Exception) {
                // download group without participants
                getGroup(courseUnitId, groupNumber, fields)
            }
        }

        val users = async {
            val myGroup = usosGroup.await()
            // The union removes duplicates, so someone listed as both lecturer and participant is
            // requested once.
            val lecturersIds = (myGroup.lecturers?.mapNotNull { it.id } ?: emptyList())
            val participantsIds = (myGroup.participants?.mapNotNull { it.id }?: emptyList())
            val usersInfo = getUsersInfo(lecturersIds.union(participantsIds).toList())
            usersInfo
        }

        val term = async {
            // A group with no term id sends an empty string rather than skipping the call.
            getTerm(usosGroup.await().termId ?: "")
        }

        val groupMeetingDates = async {
            val dates = getGroupMeetingDates(courseUnitId, groupNumber)
            dates
        }

        val buildings = async {
            // This waits on the meeting dates because building ids come only from them.
            val buildingIds = collectBuildingIds(groupMeetingDates.await())
            getBuildingsLocations(buildingIds, "pl")
        }

        val lecturer = async {
            isGroupLecturer(courseUnitId, groupNumber)
        }

        // With the attendance module off, an already completed value of 0 stands in, so no
        // attendance request is made.
        val attendance = if (FeaturesChecker.isEnabled(Feature.Module.Attendance, UserModel.currentUser())) {
            async {
                searchAttendanceLists(courseUnitId, groupNumber).size
            }
        } else {
            CompletableDeferred(0)
        }

        // Every request was set up above, so these awaits only gather results in a fixed order.
        val group = usosGroup.await()
        val groupMeetingDatesData = groupMeetingDates.await()
        val termData = term.await()
        val buildingsData = buildings.await()
        val usersData = users.await()
        val lecturerData = lecturer.await()
        val attendanceCount = attendance.await()

        val courseName = group?.courseName
        val classType = group?.classType
        // This local shadows the groupNumber property and uses the server's value, falling back to
        // "".
        val groupNumber = group?.groupNumber ?: ""
        val courseId = group?.courseId ?: ""
        val termName = termData?.name


        val userComparator = UserComparatorWrapper(UserComparator())
        val meetings = groupMeetingDatesData?.map { date ->
            val building = buildingsData?.get(date.buildingId)
            val location = building?.location

            val buildingName = date.buildingName
            val locationName = LangDictModel(pl = buildingName?.pl, en = buildingName?.en)
            val locationGeo = location?.let { LocationModel(it.longitude, it.latitude) }

            val activityLocation = ActivityLocationModel(
                date.buildingId, date.roomNumber, name = locationName, location = locationGeo)

            GroupMeeting(date.startTime, date.endTime, activityLocation)
        } ?:  emptyList()

        // Participants whose id has no entry in usersData are dropped rather than shown with
        // missing data.
        val participants = (group?.participants ?: emptyList()).mapNotNull {
            usersData?.get(it.id)
        }.map {
            UserModel.fromUser(it)
        }.sortedWith(userComparator)

        val lecturers = (group?.lecturers ?: emptyList()).mapNotNull {
            usersData?.get(it.id)
        }.map {
            UserModel.fromUser(it)
        }.sortedWith(userComparator)

        return GroupDetails(
            courseName = LangDictModel(pl= courseName?.pl, en= courseName?.en),
            courseUnitId = group?.courseUnitId,
            classType = LangDictModel(pl= classType?.pl, en= classType?.en),
            groupNumber = groupNumber,
            termId = group?.termId,
            courseId = courseId,
            classTypeId = group?.classTypeId,
            participants = participants,
            lecturers = lecturers,
            termName= LangDictModel(pl=termName?.pl, en=termName?.en),
            meetings= meetings,
            attendanceEnabled = lecturerData,
            attendanceCount = attendanceCount,
            lastUpdateTimestampMs = Clock.now()
        )
    }
    /**
     * The cache entry is keyed by (courseUnitId, groupNumber), e.g. ("X-1", "2").
     */
    override val cacheKey2: Pair<String, String> get() {
        return groupKey
    }

    /**
     * A missing COURSE_UNIT_ID or GROUP_NUMBER argument throws here, failing construction.
     */
    init {
        courseUnitId = arguments.getString("COURSE_UNIT_ID")!!
        groupNumber = arguments.getString("GROUP_NUMBER")!!
        groupKey = courseUnitId to groupNumber
    }
}
