package app.attendance

import genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

/**
 * Row for one attendance list; the header may be null.
 */
data class ListsItem(val list: AttendanceList, override val header: Any?) : ListItem
