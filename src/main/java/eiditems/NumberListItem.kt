package eiditems

import java.io.Serializable

/**
 * A "my numbers" row of My eID: the number's name and value; expanded shows the value and its
 * codes.
 */
data class NumberListItem(
    val title: String?,
    val description: String?,
    var expanded: Boolean = false
) : Serializable
