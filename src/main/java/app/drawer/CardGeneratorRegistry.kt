package app.drawer

import pl.edu.velvaro.mobilny.eID.generators.EmptyStaffCardGenerator

/**
 * The card generator classes the screens construct by reflection.
 */
object CardGeneratorRegistry {
    val emptyStaffCardGenerator: Class<*> = EmptyStaffCardGenerator::class.java

    val emptyStaffGeneratorClass: Class<*>
        get() = emptyStaffCardGenerator

    /** The staff card generator of this build. */
    val current: Class<*>
        get() = BuildConfig.staffCardGeneratorClass
}
