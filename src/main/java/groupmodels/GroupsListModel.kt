package groupmodels

import models.TimestampedModel
import pl.edu.velvaro.mobilny.usosapi.UserGroups

/**
 * The signed-in user's class groups per term.
 */
data class GroupsListModel(
    val userGroups: UserGroups,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel
