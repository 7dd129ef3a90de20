/*
 * Opens the university map as a student and checks its markers and the flow from a marker to an
 * organisational unit. googleMap() asks the SupportMapFragment for its map through getMapAsync and
 * polls until markers are present, because the callback and the markers may arrive later. Clicking
 * the second marker shows the institute, and tapping the faculty name opens UnitFragment.
 */
package pl.edu.velvaro.mobilny.map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.select
import pl.edu.velvaro.mobilny.AppRobot.waitForScreen
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.tap
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForText
import pl.edu.velvaro.mobilny.PagesDriver
import pl.edu.velvaro.mobilny.units.UnitFragment
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class UniversityMapTest {
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun theMapShowsTheBuildingsAndMyFaculties() {
        PagesDriver.signInStudent(standIn)
        val activity = AppRobot.startMain()
        activity.select(R.id.nav_map)
        val map = activity.waitForScreen<UniversityMapFragment>()
        activity.waitForText("My faculties")
        val markers = map.googleMap().markers
        // The data gives two markers; index 1 is the one whose click shows the Institute of
        // Computer Science.
        assertEquals(2, markers.size)
        map.onMarkerClick(markers[1])
        activity.waitForText("Institute of Computer Science")
        activity.tap("Faculty of Mathematics and Computer Science")
        activity.waitForScreen<UnitFragment>()
    }

    private fun UniversityMapFragment.googleMap(): GoogleMap {
        // Set from the getMapAsync callback, which may run after this call returns.
        var map: GoogleMap? = null
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        // Polls until the map exists and has markers, so the non-null assertion below cannot fail
        // on an empty map.
        AppRobot.waitUntil { map?.markers?.isNotEmpty() == true }
        return map!!
    }
}
