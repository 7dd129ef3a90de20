/*
 * A list row pairing a UserModel with its unit, unit id, position and employment and
 * title-visibility flags. getHeader returns the header given at construction.
 */
package app.listitems

import genericlist.ListItem
import localization.UserModel

data class ListItemEmployee(
    val user: UserModel,
    val unit: String,
    val unitId: String,
    val position: String,
    val hasEmployment: Boolean,
    val hasMultipleEmployments: Boolean,
    val isTitleVisible: Boolean,
    private val header: Any? = null,
) : ListItem { override fun getHeader() = header }
