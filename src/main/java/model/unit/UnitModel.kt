/*
 * Converts an API Unit and its Building entities into a timestamped view model. It copies the unit
 * fields and turns each building into a BuildingModel with a parsed marker color. getLogoUrl
 * exposes the small logo only when it is not the empty string.
 */
package model.unit

import android.graphics.Color
import app.colors.ColorResolver
import localization.LangDictModel
import localization.LocationModel
import models.TimestampedModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.entities.PhotoUrls
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.fac.UnitPhoneNumber
import pl.edu.velvaro.mobilny.entities.geo.Building
import time.Clock

data class UnitModel(
  val id: String? = null,
  val postalAddress: String? = null,
  val name: LangDictModel? = null,
  val phoneNumbers: List<UnitPhoneNumber>,
  val buildings: List<BuildingModel>,
  var logoUrls: PhotoUrls? = null,
  override var lastUpdateTimestampMs: Long = Clock.now()
) : TimestampedModel {
  companion object {
    fun fromUnit(unit: Unit, buildings: List<Building>): UnitModel {
      return UnitModel(
        id = unit.id,
        postalAddress = unit.postalAddress,
        name = with(unit.name) {
          LangDictModel(this?.pl, this?.en)
        },
        phoneNumbers = unit.phoneNumbers2 ?: unit.phoneNumbers.orEmpty().map { UnitPhoneNumber(it) },
        buildings = buildings.map {
          // A missing marker map (the !! throws), a missing color key or an unparseable value all
          // raise an exception that is caught here, falling back to the app's blue color resource.
          val color =
            try {
              Color.parseColor(it.marker!!["color"])
            } catch (e: Exception) {
              ColorResolver.resolveColor(MusosApplication.app, R.color.blue)
            }
          return@map BuildingModel(
            it.id,
            it.erpId,
            it.name?.let { name -> LangDictModel(name.pl, name.en) },
            with(it.campusName) {
              LangDictModel(this?.pl, this?.en)
            },
            it.postalAddress,
            it.location?.let { location -> LocationModel(location.longitude, location.latitude) },
            color
          )
        },
        logoUrls = unit.logoUrls
      )
    }
  }

  /**
   * Returns photo50x50 unless it equals the empty string; a null logoUrls or a null photo also
   * yields null.
   */
  fun getLogoUrl(): String? {
    if (logoUrls?.photo50x50 != "") return logoUrls?.photo50x50
    return null
  }
}
