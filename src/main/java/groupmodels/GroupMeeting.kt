package groupmodels

import java.io.Serializable
import localization.ActivityLocationModel

/**
 * One meeting of a class group; start and end are "yyyy-MM-dd HH:mm:ss".
 */
data class GroupMeeting(
    val start: String?,
    val end: String?,
    val location: ActivityLocationModel?
) : Serializable
