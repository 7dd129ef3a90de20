package pl.edu.velvaro.mobilny.entities.courses

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A class type (lecture, laboratory ...), as services/courses/classtypes_index gives it.
 */
data class Classtype(
    val id: String? = null,
    val name: LangDict? = null
) : Serializable
