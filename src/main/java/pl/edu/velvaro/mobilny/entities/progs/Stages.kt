package pl.edu.velvaro.mobilny.entities.progs

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A stage of a study programme (a year or semester of it), e.g. {"id": "S1", "description":
 * {"en": "1st year", ...}, "number": "1"}.
 */
data class Stages(
    val id: String? = null,
    val description: LangDict? = null,
    val number: String? = null
) : Serializable
