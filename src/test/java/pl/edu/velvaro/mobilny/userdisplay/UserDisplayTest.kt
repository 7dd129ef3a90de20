/*
 * Robolectric tests of the user profile screen, each opening UserDisplayFragment for one user id
 * through LecturerDriver after a sign-in against the rule's server. StandInRule resets the server
 * data before each test, so the PagesDriver and preference setups at the start of a test hold only
 * for that test. The tests read the screen's texts, the list's TimetableAdapter and the fragment's
 * view model. They then follow taps into the course, grade, mail and date picker screens.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.view.View
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextView
import timetable.TimetableAdapter
import timetableitems.TimetableEntry
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import app.lornelia.model.UserLorneLiaModel
import app.util2.DateUtils
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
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
import pl.edu.velvaro.mobilny.umail.LorneLiaSendMessageFragment
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class UserDisplayTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * Passes the user id as the USER_ID argument. In these tests 100001 gives a student's profile
     * and 200001 a lecturer's.
     */
    private fun profile(userId: String) = UserDisplayFragment().apply { arguments = bundleOf("USER_ID" to userId) }

    @Test
    fun aLecturersProfileWithTodaysClassesAndCourses() {
        // Taken before any setup, so the comparison made after the profile has loaded covers
        // everything the screen fetched.
        val threads = AppRobot.picassoThreads()
        PagesDriver.signInStudent(standIn)
        PagesDriver.classToday(standIn)
        PagesDriver.currentTerm(standIn)
        // The data setups above come before the fragment is opened, so the profile reads a class
        // today and a current term from its first load.
        val activity = LecturerDriver.open(profile("200001"))
        // The result is a collection of the screen's texts, since containsAll is called on it. Its
        // toString serves as the failure message, so a failure lists every text that was found.
        val texts = activity.waitForText("Courses this term")
        assertTrue(texts.toString(), texts.containsAll(listOf("Jan Nowak", "dr", "Assistant professor", "Faculty of Mathematics and Computer Science",
            "Mondays 12:00-13:00, room 0101", "+48 12 664 66 20", "Tap to see the address", "https://wmi.university.example/~nowak",
            "ul. Łojasiewicza 6, 30-348 Kraków, room 1.10", "Calculus I", "MAT-101")))
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added,
        // so the TimetableAdapter is taken from wrappedAdapter. The cast fails if the list has no
        // such wrapper.
        val timetable = (activity.findViewById<ListView>(R.id.listView).adapter as HeaderViewListAdapter).wrappedAdapter as TimetableAdapter
        // Only TimetableEntry items count, so rows of other types in todayItems are ignored.
        // Exactly one entry is expected.
        assertEquals(listOf("Calculus I"), timetable.todayItems.filterIsInstance<TimetableEntry>().map { it.courseName })
        val today = DateUtils.format(Calendar.getInstance().time, "dd.MM.yyyy")
        // endsWith allows any text before the date on the single-day label.
        assertTrue(activity.findViewById<TextView>(R.id.textViewSingleDay).text.endsWith(today))
        // The photo and the faculties' logos come through the app's one Picasso.
        assertEquals(threads, AppRobot.picassoThreads())

        activity.tap("MAT-101")
        // The tap on the course code must bring up CourseFragment.
        activity.waitForScreen<CourseFragment>()
    }

    @Test
    fun anotherWeekIsPickedByDate() {
        PagesDriver.signInStudent(standIn)
        val activity = LecturerDriver.open(profile("200001"))
        activity.waitForText("Jan Nowak")
        // The label opens a DatePickerFragment in the activity's fragment manager. The test
        // completes that fragment's result directly instead of working the dialog.
        activity.findViewById<TextView>(R.id.textViewAnotherWeek).performClick()
        val picker = activity.supportFragmentManager.let { fm ->
            AppRobot.waitUntil { fm.fragments.any { it is DateUtils.DatePickerFragment } }
            fm.fragments.first { it is DateUtils.DatePickerFragment } as DateUtils.DatePickerFragment
        }
        // Worked case: today plus 21 days picks the week three weeks ahead. The model is then
        // expected to fill anotherWeekTimetable with it.
        picker.result.complete(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 21) })
        val model = (activity.waitForScreen<UserDisplayFragment>()).viewModel
        // A weekday heading is looked for only after the picked week's timetable is in the model
        // data.
        AppRobot.waitUntil { model.modelData.value?.anotherWeekTimetable != null }
        assertTrue(activity.waitForText("Monday").isNotEmpty())
    }

    @Test
    fun aStudentsStudiesAndTheirReportsForTheirLecturer() {
        // Uses LecturerDriver.signIn rather than PagesDriver.signInStudent, and this profile shows
        // the student's studies and report rows.
        LecturerDriver.signIn(standIn)
        val activity = LecturerDriver.open(profile("100001"))
        val texts = activity.waitForText("Laboratory credit")
        assertTrue(texts.toString(), texts.containsAll(listOf("Anna Kowalska", "Computer Science, first cycle", "Active student, Admitted 2024-10-01")))
        activity.tap("[2025L] Databases")
        // The report row must open EditStudentGradeFragment for the student whose profile was
        // shown.
        assertEquals("100001", activity.waitForScreen<EditStudentGradeFragment>().arguments?.getString("STUDENT_ID"))
    }

    @Test
    fun theMailButtonAsksAndOpensTheAppsMailScreenForThePerson() {
        PagesDriver.signInStudent(standIn)
        val activity = LecturerDriver.open(profile("200001"))
        activity.waitForText("Jan Nowak")
        activity.findViewById<View>(R.id.imageButtonMail).performClick()
        // The mail button first shows an AlertDialog list. Clicking item 0 leads to
        // LorneLiaSendMessageFragment, whose UMAIL_USER argument must carry the profile's id.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.listView.performItemClick(null, 0, 0)
        val mail = activity.waitForScreen<LorneLiaSendMessageFragment>()
        assertEquals("200001", (mail.requireArguments().getSerializable("UMAIL_USER") as UserLorneLiaModel).id)
    }

    @Test
    fun hideMyPhotoLeavesOutOnlyTheUsersOwnPhoto() {
        PagesDriver.signInStudent(standIn)
        // commit writes the preference synchronously, before either profile opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("hide_my_face", true).commit()
        val own = LecturerDriver.open(profile("100001")).waitForScreen<UserDisplayFragment> { it.viewModel.model.value != null }
        // With hide_my_face set, the model of the signed-in user's own profile has null photos.
        // The other user's profile below still has its 200x200 photo.
        assertNull(own.viewModel.model.value!!.photos)
        val other = LecturerDriver.open(profile("200001")).waitForScreen<UserDisplayFragment> { it.viewModel.model.value != null }
        assertTrue(other.viewModel.model.value!!.photos?.photo200x200 != null)
    }
}
