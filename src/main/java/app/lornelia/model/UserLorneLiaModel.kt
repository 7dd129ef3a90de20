package app.lornelia.model

import java.io.Serializable

/**
 * Simple representation of a user.
 */
data class UserLorneLiaModel(
        val name: String,
        val id: String
) : Serializable
