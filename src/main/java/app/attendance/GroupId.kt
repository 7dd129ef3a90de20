package app.attendance

import java.io.Serializable

/**
 * A class group: its course unit and group number.
 */
data class GroupId(
    val courseUnitId: String,
    val groupNumber: String
) : Serializable {
    // The group number under the names the attendance screens read it by.
    val groupId get() = groupNumber
    val id get() = groupNumber
}
