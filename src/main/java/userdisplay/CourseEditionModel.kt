package userdisplay

import java.io.Serializable
import localization.LangDictModel

/**
 * A course a person conducts in the current term, as their profile lists it.
 */
data class CourseEditionModel(
    var courseId: String? = null,
    var courseName: LangDictModel? = null,
    var termId: String? = null
) : Serializable

typealias CourseEdition = CourseEditionModel
