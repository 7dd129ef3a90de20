/*
 * Drives the building page and the room timetable inside the app, with a student signed in through
 * the rule. The first test opens building B1 and checks its details. It then filters the
 * building's rooms by a search text and taps a room to reach its timetable. The second test opens
 * room R101 on a day with a class and expands the room's details. The first test also reads
 * Picasso's thread count before and after loading, to check that the logos reuse the app's
 * instance.
 */
package pl.edu.velvaro.mobilny.buildings

import android.widget.EditText
import androidx.core.os.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.waitForScreen
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.tap
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.texts
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForText
import pl.edu.velvaro.mobilny.PagesDriver
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class BuildingTest {
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun buildingPageFindsARoomThatOpensItsTimetable() {
        val threads = AppRobot.picassoThreads()
        PagesDriver.signInStudent(standIn)
        // The building id travels in the fragment's arguments under building_id.
        val activity = LecturerDriver.open(BuildingFragment().apply { arguments = bundleOf("building_id" to "B1") })
        val texts = activity.waitForText("Porter's lodge")
        assertTrue(texts.toString(), texts.containsAll(listOf("Campus of the 600th Anniversary", "Building code: B1, ERP code: E-101",
            "ul. Łojasiewicza 6, 30-348 Kraków", "Faculty of Mathematics and Computer Science", "+48 12 664 66 10")))
        // Before any search text, no shown row starts with "Room ".
        assertFalse(texts.any { it.startsWith("Room ") })
        // The faculties' logos come through the app's one Picasso.
        assertEquals(threads, AppRobot.picassoThreads())

        activity.findViewById<EditText>(R.id.searchEditText).setText("01")
        // The search "01" keeps rooms 0101 and 0102. The test waits for the later one so that both
        // rows are on screen before the texts are filtered.
        val rooms = activity.waitForText("Room 0102").filter { it.startsWith("Room ") }
        assertEquals(listOf("Room 0101", "Room 0102"), rooms)
        activity.tap("Room 0101")
        activity.waitForScreen<RoomTimetableFragment>()
        activity.waitForText("Room 0101")
    }

    @Test
    fun roomTimetableShowsTheRoomAndTodaysClasses() {
        PagesDriver.signInStudent(standIn)
        // Adds a class for today, so that the timetable lists Calculus I.
        PagesDriver.classToday(standIn)
        val activity = LecturerDriver.open(RoomTimetableFragment().apply { arguments = bundleOf("room_id" to "R101") })
        activity.waitForText("Calculus I")
        // Expanding the details brings out the room's number, campus, faculty and numbered
        // equipment list, which the assertion below reads.
        activity.findViewById<android.view.View>(R.id.iconExpandDetails).performClick()
        AppRobot.waitUntil { true }
        val texts = activity.window.decorView.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("0101", "Campus of the 600th Anniversary", "Faculty of Mathematics and Computer Science",
            "1. Projector (2)\n2. Air conditioning", "18:00-19:30")))
    }
}
