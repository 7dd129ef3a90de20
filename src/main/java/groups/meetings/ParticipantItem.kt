package groups.meetings

import android.content.Context
import localization.UserModel

/**
 * A participant row of a group's page.
 */
class ParticipantItem(val user: UserModel, context: Context) {
    override fun toString(): String = user.fullName ?: ""
}
