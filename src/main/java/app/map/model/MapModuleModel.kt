/*
 * A serializable snapshot of map buildings and the user's faculties. Unless a timestamp is passed
 * in, it is stamped with the time it was built.
 */
package app.map.model

import models.TimestampedModel
import app.map.data.BuildingDetails
import app.map.data.FacultyItem
import time.Clock
import java.io.Serializable

data class MapModuleModel(
    val buildings: List<BuildingDetails> = listOf(),
    val myFaculties: List<FacultyItem> = listOf(),
    override var lastUpdateTimestampMs: Long = Clock.now()
) : Serializable, TimestampedModel {
    companion object
}
