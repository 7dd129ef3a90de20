/*
 * A list row for a unit; id, name and postal address stay mutable after creation.
 */
package app.listitems

import genericlist.ListItem

data class ListItemUnit(
    var id: String,
    var name: String,
    var postalAddress: String,
    val avatarUrl: String,
    private val header: Any? = null,
) : ListItem { override fun getHeader() = header }
