package app.attendance

import genericlist.ListItem

/**
 * Data class: items with the same groupId and header are equal.
 */
data class ListsAddFromTimetableItem(
        val groupId: GroupId,
        override val header: Any? = null
) : ListItem
