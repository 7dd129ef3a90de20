package pl.edu.velvaro.mobilny.entities.prgroups

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A node of the e-mail recipients tree, as services/prgroups/group gives it: the user's terms, a
 * term's courses or a course's class groups. The id names the node's place in the tree, e.g.
 * ".Umail()Terms(2024Z)Courses(WMI-PRG)"; subgroups are the nodes one level down.
 */
data class PrimaryGroup(
    val id: String? = null,
    val name: LangDict? = null,
    val subgroups: List<PrimaryGroup>? = null
) : Serializable
