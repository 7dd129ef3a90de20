/*
 * Serializable value holding a building's ids, localized names, address, location and marker
 * color; every field has a default, with markerColor starting at 0.
 */
package model.unit

import java.io.Serializable
import localization.LangDictModel
import localization.LocationModel

data class BuildingModel(
  val id: String? = null,
  val erpId: String? = null,
  val name: LangDictModel? = null,
  val campusName: LangDictModel? = null,
  val postalAddress: String? = null,
  val location: LocationModel? = null,
  val markerColor: Int = 0
) : Serializable
