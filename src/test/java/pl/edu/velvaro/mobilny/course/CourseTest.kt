/*
 * Opens the course page for MAT-101 in a chosen term, with a student signed in through the rule.
 * The first test checks the course's details, people and weekly classes. It then taps the faculty
 * to reach its unit page and compares Picasso's thread count with its value before the test. The
 * second test opens the winter term and then the summer term, and checks that the summer page
 * lists coordinators but no lecturers.
 */
package pl.edu.velvaro.mobilny.course

import androidx.core.os.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.waitForScreen
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.tap
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForText
import pl.edu.velvaro.mobilny.PagesDriver
import pl.edu.velvaro.mobilny.units.UnitFragment
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class CourseTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * The term id may be null; it travels next to the course id in the arguments.
     */
    private fun course(term: String?) = CourseFragment().apply { arguments = bundleOf("COURSE_ID" to "MAT-101", "TERM_ID" to term) }

    @Test
    fun coursePageWithTheWeeksClassesAndItsFaculty() {
        val threads = AppRobot.picassoThreads()
        PagesDriver.signInStudent(standIn)
        val activity = LecturerDriver.open(course("2024Z"))
        // Waiting for the Group 3 row lets the page fill in before all its texts are checked.
        val texts = activity.waitForText("Group 3")
        assertTrue(texts.containsAll(listOf("Calculus I", "MAT-101", "Faculty of Mathematics and Computer Science",
            "https://wmi.university.example/mat-101", "Language", "Polish\n\nEnglish", "Nowak Jan",
            "Coordinators (Winter semester 2024/25)", "Monday", "Lecture", "Group 1", "Room 0101")))

        activity.tap("Faculty of Mathematics and Computer Science")
        activity.waitForScreen<UnitFragment>()
        activity.waitForText("ul. Łojasiewicza 6, 30-348 Kraków")
        // The people's photos and the faculty's logo come through the app's one Picasso.
        assertEquals(threads, AppRobot.picassoThreads())
    }

    @Test
    fun anotherTermOfTheCourseShowsItsOwnPeople() {
        PagesDriver.signInStudent(standIn)
        // The winter term does list lecturers, so their absence in the summer term comes from the
        // term and not from the course.
        LecturerDriver.open(course("2024Z")).waitForText("Lecturers (Winter semester 2024/25)")
        val texts = LecturerDriver.open(course("2025L")).waitForText("Coordinators (Summer semester 2024/25)")
        assertFalse(texts.any { it.startsWith("Lecturers") })
    }
}
