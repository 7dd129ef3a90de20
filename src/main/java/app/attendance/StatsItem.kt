/*
 * A list row carrying per-mode count maps, with a header that defaults to null.
 */
package app.attendance

import genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

data class StatsItem(
    val statSource: List<Map<AttendanceMode?, Int>>,
    private val header: Any? = null
) : ListItem { override fun getHeader() = header }
