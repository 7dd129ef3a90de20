/*
 * Checks UnitFragment for unit WMI. The page's texts load, each building gets its own map marker
 * in its own colour, marker clicks show building info, and tapping a building opens
 * BuildingFragment. Native graphics mode makes marker bitmaps hold real pixels, so their colours
 * can be compared.
 */
package pl.edu.velvaro.mobilny.units

import androidx.core.os.bundleOf
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import pl.edu.uj.mobilny.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.waitForScreen
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.tap
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForText
import pl.edu.velvaro.mobilny.PagesDriver
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UnitTest {
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun unitPageWithItsBuildingsOnTheMap() {
        PagesDriver.signInStudent(standIn)
        // B2's name is nulled before the page loads, so its info shows the campus instead.
        standIn.data.withObjectProperty("buildings").withObjectProperty("B2").putNull("name")
        val unit = UnitFragment().apply { arguments = bundleOf("UNIT_ID" to "WMI") }
        val activity = LecturerDriver.open(unit)
        val texts = activity.waitForText("Dean's office")
        assertTrue(texts.containsAll(listOf("Faculty of Mathematics and Computer Science", "ul. Łojasiewicza 6, 30-348 Kraków", "+48 12 664 66 00")))

        val map = (unit.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
        // One marker per building: B1 and B2.
        AppRobot.waitUntil { map.markers().size == 2 }
        // Each building's marker shows its own colour (B2's unreadable one falls back to blue).
        val colours = map.markers().map { it.icon!!.bitmap.getPixel(it.icon!!.bitmap.width / 2, it.icon!!.bitmap.height / 2) }
        // Colours are sampled at each icon's centre pixel and must differ.
        assertNotEquals(colours[0], colours[1])

        // Marker 1 is B2, the building without a name.
        unit.onMarkerClick(map.markers()[1])
        // A building without a name shows its campus.
        assertTrue(activity.waitForText("Campus of the 600th Anniversary").contains("Building code: B2"))
        unit.onMarkerClick(map.markers()[0])
        activity.tap("Institute of Mathematics")
        // Marker 0 is B1; tapping its institute opens the building page for B1.
        assertEquals("B1", activity.waitForScreen<BuildingFragment>().buildingId)
    }

    private fun SupportMapFragment.markers(): List<Marker> {
        var map: GoogleMap? = null
        // The map arrives through a callback, so it is captured into a local and awaited below.
        getMapAsync { map = it }
        AppRobot.waitUntil { map != null }
        return map!!.markers
    }
}
