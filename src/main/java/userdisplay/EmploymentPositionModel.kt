/*
 * Serializable view model for one employment position. A companion factory builds the list from
 * entity positions, copying the faculty id and the Polish and English faculty and position names.
 * It also adds a small logo looked up by faculty id in a map of units.
 */
package userdisplay

import java.io.Serializable
import localization.LangDictModel
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.users.EmploymentPosition

data class EmploymentPositionModel(
        val facultyId: String? = null,
        val facultyName: LangDictModel? = null,
        val positionName: LangDictModel? = null,
        val logoUrl: String? = null
) : Serializable {

    companion object {
        fun fromEmploymentPositions(employmentPositions: List<EmploymentPosition?>?,
                                    faculties: Map<String, Unit>?)
                : List<EmploymentPositionModel> {
            return employmentPositions
                    .orEmpty()
                    .mapNotNull { ep ->
                        if (ep?.faculty != null && ep.position != null) {
                            EmploymentPositionModel(
                                    facultyId = ep.faculty!!.id,
                                    facultyName = ep.faculty!!.name.let { LangDictModel(it?.pl, it?.en) },
                                    positionName = ep.position!!.name.let { LangDictModel(it?.pl, it?.en) },
                                    logoUrl = faculties
                                            ?.get(ep.faculty!!.id)
                                            ?.logoUrls
                                            ?.photo50x50
                            )
                        } else null
                    }
        }
    }
}
