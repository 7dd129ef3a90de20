/*
 * A list row wrapping a UserModel, with an optional header returned by getHeader.
 */
package app.listitems

import genericlist.ListItem
import localization.UserModel

class UserListItem(
    val user: UserModel,
    private val header: Any? = null,
) : ListItem {
    override fun getHeader(): Any? = header
}
