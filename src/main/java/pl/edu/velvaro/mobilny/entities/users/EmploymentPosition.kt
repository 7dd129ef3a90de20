/*
 * Pairs a staff member's position, which has an id and a localized name, with the faculty unit it
 * belongs to; either part may be absent.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * A staff member's position in a faculty.
 */
data class EmploymentPosition(
    val position: Position? = null,
    val faculty: Unit? = null
) : Serializable {

    /**
     * The position held, identified by id, with its name in each language.
     */
    data class Position(
        val id: String? = null,
        val name: LangDict? = null
    ) : Serializable
}
