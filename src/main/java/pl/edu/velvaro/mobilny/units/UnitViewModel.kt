/*
 * Loads one unit's page. The unit's details and the whole building index are fetched at the same
 * time. Only buildings that list this unit among their faculties are kept, and both results are
 * combined into a UnitModel. The unit id is also the second cache key.
 */
package pl.edu.velvaro.mobilny.units

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import model.unit.UnitModel
import model.unit.UnitModelData
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingIndex
import pl.edu.velvaro.mobilny.usosapi.getFaculty

/**
 * A unit's page (UNIT_ID): the unit and the buildings it uses, cached per unit.
 */
class UnitViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<String, UnitModel, UnitModelData>(arguments, UnitModelData::class) {
    private val unitId = arguments.getString("UNIT_ID") ?: ""

    override val cacheKey2: String
        get() = unitId

    val unit: MutableLiveData<UnitModel>
        get() = modelData

    override suspend fun downloadModel(): UnitModel {
        val unit = async {
            getFaculty(unitId, listOf("postal_address", "phone_numbers", "phone_numbers2", "logo_urls[50x50]"))
        }
        val buildings = async {
            // The whole index is fetched and filtered here. For example, a building with faculties
            // [A, B] is kept for unit B, and one with no faculties is dropped.
            getBuildingIndex(listOf("id", "erp_id", "name", "campus_name", "postal_address", "location", "marker", "faculties[id]"))
                .filter { building -> building.faculties.orEmpty().any { it.id == unitId } }
        }
        // Both requests are started before either is awaited. A failure in either one is thrown by
        // its await.
        return UnitModel.fromUnit(unit.await(), buildings.await())
    }
}
