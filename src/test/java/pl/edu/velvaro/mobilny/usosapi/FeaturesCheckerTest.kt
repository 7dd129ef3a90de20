/*
 * Tests FeaturesChecker, which says whether a Feature is on and, if not, why: it is switched off
 * in config, it needs a newer API version than apiVersion, or it is not for this user. The checker
 * also collects the modules and module elements into lists, which the second test looks up and
 * counts.
 */
package pl.edu.velvaro.mobilny.usosapi

import localization.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker.DisabledReason

@RunWith(RobolectricTestRunner::class)
class FeaturesCheckerTest {

    /**
     * The two users differ in id and in which status is set, studentStatus or staffStatus. That
     * decides Grades for one and Protocols for the other.
     */
    private val student = UserModel(User(id = "100001", studentStatus = 2))
    private val lecturer = UserModel(User(id = "200001", staffStatus = 2))

    @Test
    fun gatesByConfigApiVersionAndUser() {
        apiVersion = "6.9.0.0-1"
        assertEquals(DisabledReason.ENABLED, FeaturesChecker.whyIsDisabled(Feature.Module.Grades, student))
        assertEquals(DisabledReason.USER, FeaturesChecker.whyIsDisabled(Feature.Module.Grades, lecturer))
        assertEquals(DisabledReason.ENABLED, FeaturesChecker.whyIsDisabled(Feature.Module.Protocols, lecturer))
        val switchedOff = object : Feature("Switched off", "6.4.0.0-0", isDisabledInConfig = true) {}
        assertEquals(DisabledReason.CONFIG, FeaturesChecker.whyIsDisabled(switchedOff, student))
        val newer = object : Feature("Newer", "7.0.0.0-0") {}
        assertEquals(DisabledReason.API_VERSION, FeaturesChecker.whyIsDisabled(newer, student))
        // fieldsIfAvailable gives the fields back only when their version is met, and an empty
        // list otherwise.
        assertEquals(listOf("a"), FeaturesChecker.fieldsIfAvailable(Feature.ApiField(listOf("a"), "6.4.0.0-0")))
        assertEquals(listOf<String>(), FeaturesChecker.fieldsIfAvailable(Feature.ApiField(listOf("a"), "7.0.0.0-0")))
    }

    @Test
    fun collectsTheModulesAndElements() {
        assertTrue(Feature.Module.Grades in FeaturesChecker.modules)
        assertTrue(Feature.ModuleElement.Calendar.Registration in FeaturesChecker.moduleElements)
        // Pins the number of modules the checker collects.
        assertEquals(21, FeaturesChecker.modules.size)
    }
}
