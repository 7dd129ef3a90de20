/*
 * A list row pairing a user with per-mode counts, where null is a valid key; the header defaults
 * to null.
 */
package app.attendance

import genericlist.ListItem
import localization.UserModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

data class SummaryItem(
    val user: UserModel,
    val attendanceSummary: Map<AttendanceMode?, Int>,
    private val header: Any? = null
) : ListItem { override fun getHeader() = header }
