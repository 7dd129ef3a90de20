package pl.edu.velvaro.mobilny.entities.users

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A page of services/users/search2: the people found and whether a next page exists.
 */
data class UsersSearch(
    val items: List<UserSearch>? = null,
    @JsonProperty("next_page") val nextPage: Boolean = false
) : Serializable
