/*
 * Builds the map model from two requests started together with async. One fetches the building
 * index with the listed fields and converts it to BuildingDetails. The other fetches the user's
 * faculties, converts them to FacultyItem and sorts them with ModelComparator.
 */
package pl.edu.velvaro.mobilny.map

import android.os.Bundle
import app.map.data.BuildingDetails
import app.map.data.FacultyItem
import app.map.model.MapModuleModel
import app.map.model.ModelComparator
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingIndex
import pl.edu.velvaro.mobilny.usosapi.getUserFaculties

/**
 * The university map: every building, and the signed-in user's faculties sorted by name.
 */
class UniversityMapViewModel(arguments: Bundle) : UsosViewModel<MapModuleModel>(arguments) {
    override val isCacheEnabled: Boolean = false

    override suspend fun downloadModel(): MapModuleModel {
        val buildings = async {
            getBuildingIndex(listOf("id", "erp_id", "name", "campus_name", "postal_address", "location", "marker"))
                .map { BuildingDetails.fromBuilding(it) }
        }
        val faculties = async { getUserFaculties().map { FacultyItem.fromUnit(it) }.sortedWith(ModelComparator()) }
        // Both results are awaited before the model is built, so the model always holds both
        // buildings and faculties.
        return MapModuleModel(buildings.await(), faculties.await())
    }
}
