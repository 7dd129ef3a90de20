package pl.edu.velvaro.mobilny.entities

/**
 * An entity that names the building it takes place in.
 */
interface HasBuildingId {
    val buildingId: String?
}
