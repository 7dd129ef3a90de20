/*
 * List header row for a group, carrying its course unit, which may be null.
 */
package app.attendance

import genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

data class ListsHeaderItem(
        val courseUnit: CourseUnit?,
        val groupId: GroupId,
        private val header: Any? = null
) : ListItem { override fun getHeader() = header }
