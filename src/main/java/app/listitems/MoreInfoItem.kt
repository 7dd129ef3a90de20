/*
 * A list row holding display text, a callback and an optional header.
 */
package app.listitems

import genericlist.ListItem

data class MoreInfoItem(
    val text: String,
    val run: () -> Unit,
    private val header: Any? = null
): ListItem { override fun getHeader() = header }
