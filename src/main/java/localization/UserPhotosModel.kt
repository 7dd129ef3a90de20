/*
 * Serializable set of optional photo URL strings for one user, with one field per image size named
 * in that field.
 */
package localization

import java.io.Serializable

data class UserPhotosModel(
        val photo50x50: String? = null,

        val photo100x100: String? = null,

        val photo100x125: String? = null,

        val photo200x200: String? = null,

        val photo200x250: String? = null,

        val photo400x500: String? = null
) : Serializable
