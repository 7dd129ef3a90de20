/*
 * A list row with no data, whose getHeader always returns null.
 */
package app.listitems

import genericlist.ListItem

class PlaceholderListItem(header: Any? = null, index: Int = 0) : ListItem {
    override fun getHeader(): Any? = null
}
