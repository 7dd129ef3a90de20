/*
 * List row offering to add a group's attendance lists from the timetable.
 */
package app.attendance

import genericlist.ListItem

data class ListsAddFromTimetableItem(
        val groupId: GroupId,
        private val header: Any? = null
) : ListItem { override fun getHeader() = header }
