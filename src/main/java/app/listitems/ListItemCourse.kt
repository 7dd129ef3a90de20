/*
 * A list row carrying a course's id, name and term id, plus an optional header.
 */
package app.listitems

import genericlist.ListItem

data class ListItemCourse(
    val id: String,
    val name: String,
    val termId: String,
    private val header: Any? = null,
) : ListItem { override fun getHeader() = header }
