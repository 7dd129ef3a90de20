/*
 * Holds a row's title, course and term ids, string pairs, a mutable opened flag and a grouping
 * header.
 */
package grades

import genericlist.ListItem

data class ListItemInfo(val title: String = "", val courseId: String, val termId: String,
    val elements: List<Pair<String, String>> = emptyList(), var opened: Boolean = false,
    private val header: Any? = null) : ListItem { override fun getHeader() = header }
