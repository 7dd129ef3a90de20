/*
 * Serializable data holder for two lists of Feature entries and a mutable last-update time in
 * milliseconds, as TimestampedModel requires.
 */
package model.features

import models.TimestampedModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.usosapi.Feature

data class FeaturesModel(val modules: List<Feature>,
  val moduleElements: List<Feature>,
  override var lastUpdateTimestampMs : Long) : TimestampedModel, Serializable {
}
