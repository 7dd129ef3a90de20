package app.attendance

import genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

/**
 * courseUnit may be null; groupId is always required.
 */
data class ListsHeaderItem(
        val courseUnit: CourseUnit?,
        val groupId: GroupId,
        override val header: Any? = null
) : ListItem
