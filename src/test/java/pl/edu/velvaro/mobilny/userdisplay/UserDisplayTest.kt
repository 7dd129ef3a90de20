package pl.edu.velvaro.mobilny.userdisplay

import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextView
import timetable.TimetableAdapter
import timetableitems.TimetableEntry
import androidx.core.os.bundleOf
import app.util2.DateUtils
import java.util.Calendar
import org.junit.Assert.assertEquals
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
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.protocols.EditStudentGradeFragment
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class UserDisplayTest {
    @get:Rule
    val standIn = StandInRule()

    private fun profile(userId: String) = UserDisplayFragment().apply { arguments = bundleOf("USER_ID" to userId) }

    @Test
    fun aLecturersProfileWithTodaysClassesAndCourses() {
        PagesDriver.signInStudent(standIn)
        PagesDriver.classToday(standIn)
        PagesDriver.currentTerm(standIn)
        val activity = LecturerDriver.open(profile("200001"))
        val texts = activity.waitForText("Courses this term")
        assertTrue(texts.toString(), texts.containsAll(listOf("Jan Nowak", "dr", "Assistant professor", "Faculty of Mathematics and Computer Science",
            "Mondays 12:00-13:00, room 0101", "+48 12 664 66 20", "Tap to see the address", "https://wmi.university.example/~nowak",
            "ul. Łojasiewicza 6, 30-348 Kraków, room 1.10", "Calculus I", "MAT-101")))
        val timetable = (activity.findViewById<ListView>(R.id.listView).adapter as HeaderViewListAdapter).wrappedAdapter as TimetableAdapter
        assertEquals(listOf("Calculus I"), timetable.todayItems.filterIsInstance<TimetableEntry>().map { it.courseName })
        val today = DateUtils.format(Calendar.getInstance().time, "dd.MM.yyyy")
        assertTrue(activity.findViewById<TextView>(R.id.textViewSingleDay).text.endsWith(today))

        activity.tap("MAT-101")
        activity.waitForScreen<CourseFragment>()
    }

    @Test
    fun anotherWeekIsPickedByDate() {
        PagesDriver.signInStudent(standIn)
        val activity = LecturerDriver.open(profile("200001"))
        activity.waitForText("Jan Nowak")
        activity.findViewById<TextView>(R.id.textViewAnotherWeek).performClick()
        val picker = activity.supportFragmentManager.let { fm ->
            AppRobot.waitUntil { fm.fragments.any { it is DateUtils.DatePickerFragment } }
            fm.fragments.first { it is DateUtils.DatePickerFragment } as DateUtils.DatePickerFragment
        }
        picker.result.complete(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 21) })
        val model = (activity.waitForScreen<UserDisplayFragment>()).viewModel
        AppRobot.waitUntil { model.modelData.value?.anotherWeekTimetable != null }
        assertTrue(activity.waitForText("Monday").isNotEmpty())
    }

    @Test
    fun aStudentsStudiesAndTheirReportsForTheirLecturer() {
        LecturerDriver.signIn(standIn)
        val activity = LecturerDriver.open(profile("100001"))
        val texts = activity.waitForText("Laboratory credit")
        assertTrue(texts.toString(), texts.containsAll(listOf("Anna Kowalska", "Computer Science, first cycle", "Active student, Admitted 2024-10-01")))
        activity.tap("[2025L] Databases")
        assertEquals("100001", activity.waitForScreen<EditStudentGradeFragment>().arguments?.getString("STUDENT_ID"))
    }
}
