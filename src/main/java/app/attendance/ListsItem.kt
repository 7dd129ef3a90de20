/*
 * Wraps an attendance list as a generic list row with an optional section header.
 */
package app.attendance

import genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

data class ListsItem(val list: AttendanceList, private val header: Any?) : ListItem { override fun getHeader() = header }
