/*
 * Decides whether a Feature is usable by combining its config switch, the server API version and
 * its per-user requirements. isEnabled requires all three to pass. whyIsDisabled checks them in
 * the same order and reports the first one that fails. modules and moduleElements gather Feature
 * objects by reflection.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.utils.compareVersions
import localization.UserModel

object FeaturesChecker {
    const val experimentalApiEnabled = false

    /**
     * Nested classes that are not objects have a null objectInstance and are dropped by the
     * filter.
     */
    val modules: List<Feature> = Feature.Module::class.nestedClasses
        .map { it.objectInstance }
        .filterIsInstance<Feature>()

    /**
     * Goes two levels deep, taking the objects nested inside each class nested under
     * ModuleElement.
     */
    val moduleElements: List<Feature> = Feature.ModuleElement::class.nestedClasses
        .flatMap { it.nestedClasses }
        .map { it.objectInstance }
        .filterIsInstance<Feature>()

    /**
     * Gives an empty list while the server's API version is below feature.minApiVersion or
     * unknown.
     */
    fun fieldsIfAvailable(feature: Feature.ApiField): List<String> = if (isAvailableByApiVersion(feature))
        feature.fields else listOf()

    fun isAvailableByApiVersion(feature: Feature): Boolean =
        apiVersion != null && compareVersions(apiVersion!!, feature.minApiVersion) >= 0

    fun isAvailableToUser(feature: Feature, userModel: UserModel?): Boolean =
        feature.userRequirements(userModel)

    fun isEnabled(
        feature: Feature,
        userModel: UserModel? = UserModel.current
    ): Boolean =
        !feature.isDisabledInConfig && isAvailableByApiVersion(feature) && isAvailableToUser(feature, userModel)

    fun <T> runIfEnabled(
        feature: Feature,
        userModel: UserModel? = UserModel.current,
        block: Function0<T>
    ): T? = if (isEnabled(feature, userModel)) block() else null

    fun whyIsDisabled(
        feature: Feature,
        userModel: UserModel? = UserModel.current
    ): DisabledReason = when {
        // Order matters: a feature that fails several checks is reported as CONFIG first, then
        // API_VERSION, then USER.
        feature.isDisabledInConfig      -> DisabledReason.CONFIG
        !isAvailableByApiVersion(feature) -> DisabledReason.API_VERSION
        !isAvailableToUser(feature, userModel) -> DisabledReason.USER
        else                            -> DisabledReason.ENABLED
    }

    enum class DisabledReason {
        ENABLED, CONFIG, API_VERSION, USER
    }
}
