package app.drawer

import pl.edu.velvaro.mobilny.eID.generators.EmptyStaffCardGenerator

/**
 * What this build of the app is configured with.
 */
object BuildConfig {
    /** The generator of staff cards' images; constructed by reflection (View, Resources, User, Context). */
    val staffCardGeneratorClass: Class<*> = EmptyStaffCardGenerator::class.java
}
