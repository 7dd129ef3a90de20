package groupmodels

import localization.LangDictModel
import localization.UserModel
import models.TimestampedModel

/**
 * A class group's page: the course, class type, term, lecturers, participants, meetings and, for
 * its lecturer, the number of attendance lists.
 */
data class GroupDetails(
    val courseName: LangDictModel?,
    val courseUnitId: String?,
    val classType: LangDictModel?,
    val groupNumber: String,
    val termId: String?,
    val courseId: String,
    val classTypeId: String?,
    val participants: List<UserModel>,
    val lecturers: List<UserModel>,
    val termName: LangDictModel?,
    val meetings: List<GroupMeeting>?,
    val attendanceEnabled: Boolean,
    val attendanceCount: Int,
    override var lastUpdateTimestampMs: Long
) : TimestampedModel
