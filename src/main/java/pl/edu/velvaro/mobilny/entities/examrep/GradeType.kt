package pl.edu.velvaro.mobilny.entities.examrep

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A grade type (scale): the grade values that may be given in it.
 */
data class GradeType(
    val id: String? = null,
    val name: LangDict? = null,
    val values: List<GradeValue>? = null
) : Serializable
