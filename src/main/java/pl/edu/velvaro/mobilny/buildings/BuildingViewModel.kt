/*
 * Loads one building for its page: downloadModel asks getBuilding for a fixed set of fields and
 * turns the answer into BuildingDetails, which model exposes as the base class's live data.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.map.data.BuildingDetails
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getBuilding

/**
 * A building's page (building_id): the building with its faculties, phones and rooms.
 */
class BuildingViewModel(arguments: Bundle) : UsosViewModel<BuildingDetails>(arguments) {
    /**
     * A bundle without building_id gives an empty id, which is still passed to getBuilding.
     */
    private val buildingId = arguments.getString("building_id") ?: ""

    override val isCacheEnabled: Boolean = false

    val model: MutableLiveData<BuildingDetails>
        get() = modelData

    /**
     * The nested selectors ask only for faculty ids, names and 50x50 logos, and for room ids and
     * numbers.
     */
    override suspend fun downloadModel(): BuildingDetails = BuildingDetails.fromBuilding(
        getBuilding(
            buildingId,
            listOf(
                "id", "erp_id", "name", "campus_name", "postal_address", "location", "marker", "phone_numbers",
                "faculties[id|name|logo_urls[50x50]]", "rooms[id|number]"
            )
        )
    )
}
