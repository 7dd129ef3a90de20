package pl.edu.velvaro.mobilny.entities.prgroups

import java.io.Serializable

/**
 * A group of recipients the user made, as services/prgroups/custom_groups gives it.
 */
data class CustomUserGroup(
    val id: String = "",
    val name: String? = null
) : Serializable
