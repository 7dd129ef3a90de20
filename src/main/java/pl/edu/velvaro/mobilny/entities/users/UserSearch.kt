package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

/**
 * One person found by services/users/search2: the user (with the fields asked for) and the
 * matched text.
 */
data class UserSearch(
    val user: User? = null,
    val match: String? = null
) : Serializable
