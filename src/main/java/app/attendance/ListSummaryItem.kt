/*
 * List row for a group's summary, with a header that defaults to null.
 */
package app.attendance

import genericlist.ListItem

data class ListSummaryItem(
        val groupId: GroupId,
        private val header: Any? = null
) : ListItem { override fun getHeader() = header }
