package course

import java.io.Serializable
import localization.LangDictModel

/**
 * A course attribute shown on the course page: its name and values.
 */
data class CourseAttribute(
    val name: LangDictModel?,
    val values: List<LangDictModel>?
) : Serializable
