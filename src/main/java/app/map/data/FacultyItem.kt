package app.map.data

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * A faculty listed on the map and on a building's page: its id ("" when unknown), name and logo.
 */
data class FacultyItem(
    val id: String,
    val name: LangDict?,
    val imageUrl: String?
) : Serializable {
    companion object {
        fun fromUnit(unit: Unit): FacultyItem = FacultyItem(unit.id ?: "", unit.name, unit.logoUrls?.photo50x50)
    }
}
