package pl.edu.velvaro.mobilny.attendance

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import androidx.core.os.bundleOf
import app.util2.DateUtils
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.AppRobot.waitForScreen
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.answer
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.tap
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForMessage
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForText
import pl.edu.velvaro.mobilny.MainActivity
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class AttendanceTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter, so each use reads the current node; the cast allows removing and editing lists in
     * place.
     */
    private val lists get() = standIn.data.path("attendance").path("lists") as ObjectNode

    /** The lists of a group, as its page opens them. */
    private fun openLists(unit: String = "601", number: String = "1"): MainActivity {
        LecturerDriver.signIn(standIn)
        return LecturerDriver.open(AttendanceListFragment().apply { arguments = bundleOf("course_unit_id" to unit, "group_number" to number) })
    }

    /** Picks a radio button of the dialog on screen and confirms. */
    private fun choose(radio: Int) {
        val dialog = LecturerDriver.latestDialog()
        dialog.findViewById<RadioButton>(radio).isChecked = true
        dialog.findViewById<Button>(R.id.confirm).performClick()
        AppRobot.waitUntil { !dialog.isShowing }
    }

    /** The month sections of the lists on screen, in order. */
    private fun months(activity: MainActivity): List<String> {
        val fragment = activity.shown as AttendanceListFragment
        // Builds the items from the current model instead of reading views, so sections outside
        // the laid-out area still count; distinct turns one header per list into one per month,
        // e.g. lists on 03.03 and 07.04 give March, April.
        return fragment.createItems(fragment.viewModel.modelData.value!!).filterIsInstance<app.attendance.ListsItem>()
            .map { (it.getHeader() as genericlist.GenericListItemSection).sectionTitle }.distinct()
    }

    @Test
    fun aGroupsListsByMonthWithTheSummaryButton() {
        val activity = openLists()
        val texts = activity.waitForText("03.03.2025")
        // texts.toString() is the failure message, so a failed check prints everything that was
        // found on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Summary and statistics", "Mon", "10:15", "In the room", "07.04.2025", "Hybrid")))
        assertEquals(listOf("March", "April"), months(activity))
    }

    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    fun addAListByDate() {
        val activity = openLists()
        activity.waitForText("03.03.2025")
        activity.findViewById<View>(R.id.addMeetingButton).performClick()
        AppRobot.waitUntil { activity.supportFragmentManager.fragments.any { it is DateUtils.DatePickerFragment } }
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<DateUtils.DatePickerFragment>().single()
        (picker.dialog as DatePickerDialog).apply { updateDate(2025, 4, 12) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        choose(R.id.radioButtonRemote)
        activity.waitForText("12.05.2025")
        assertEquals(listOf("March", "April", "May"), months(activity))
        assertEquals("remote", lists.path("3").path("mode").asText())
        assertEquals(3, lists.path("3").path("entries").size())
    }

    @Test
    fun addAListFromTheTimetableOrTellWhyNot() {
        // Even with every list removed, the next list still gets id "3", so ids are not reused.
        lists.removeAll()
        val activity = openLists()
        activity.tap("Add from the timetable")
        choose(R.id.radioButtonPresent)
        activity.waitForText("03.03.2025")
        // The "present" radio choice is saved as mode "hybrid".
        assertEquals("hybrid", lists.path("3").path("mode").asText())

        activity.supportFragmentManager.popBackStackImmediate()
        // Group 1 of unit 603 has no students, so the same steps end with a message instead of a
        // list.
        val empty = LecturerDriver.open(AttendanceListFragment().apply { arguments = bundleOf("course_unit_id" to "603", "group_number" to "1") })
        empty.tap("Add from the timetable")
        choose(R.id.radioButtonIntramural)
        empty.waitForMessage("The group has no students.")
    }

    @Test
    fun deleteAnUnmarkedListButNotOneWithEntries() {
        val activity = openLists()
        activity.waitForText("07.04.2025")
        val fragment = activity.shown as AttendanceListFragment
        // Entries are keyed by the meeting's "yyyy-MM-dd HH:mm:ss" time; the April list has no
        // marked entries, so the two dialog answers delete it.
        fragment.onLongClick(fragment.viewModel.modelData.value!!.entries.getValue("2025-04-07 10:15:00"))
        activity.answer(0)
        activity.answer(1)
        AppRobot.waitUntil { !lists.has("2") }
        activity.waitForText("03.03.2025")

        // The March list has marked entries, so the same answers leave key "1" in place and show
        // an error instead.
        fragment.onLongClick(fragment.viewModel.modelData.value!!.entries.getValue("2025-03-03 10:15:00"))
        activity.answer(0)
        activity.answer(1)
        activity.waitForMessage("A list with marked students cannot be removed.")
        assertTrue(lists.has("1"))
    }

    @Test
    fun takeAttendanceStudentByStudent() {
        val activity = openLists()
        activity.tap("07.04.2025")
        val screen = activity.waitForScreen<AttendanceFragment>()
        activity.waitForText("Kowalska")
        activity.findViewById<View>(R.id.buttonIntramural).performClick()
        // Marking the first student writes "intramural" to entry 0, and the screen moves on to the
        // second student, row "2.".
        AppRobot.waitUntil { lists.path("2").path("entries").path(0).path("attendance_mode").asText() == "intramural" }
        assertTrue(activity.waitForText("2.").contains("Piotr Zielinski"))
        // Once someone is marked, the list's mode can no longer be edited, so the edit button is
        // hidden.
        assertFalse(screen.view!!.findViewById<View>(R.id.editButton).isShown)
    }

    @Test
    fun aFailedPostShowsTheErrorDialogAndReloads() {
        val activity = openLists()
        activity.tap("07.04.2025")
        activity.waitForScreen<AttendanceFragment>()
        activity.waitForText("Kowalska")
        // Removing list "2" after the screen has loaded makes the next save for that list fail.
        lists.remove("2")
        activity.findViewById<View>(R.id.buttonAbsent).performClick()
        val dialog = LecturerDriver.latestDialog() as androidx.appcompat.app.AlertDialog
        AppRobot.waitUntil { dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text == "The attendance could not be saved." }
    }

    @Test
    fun absentAndExcusedShowAgainWhenSomeoneIsLeft() {
        val activity = openLists()
        activity.tap("03.03.2025")
        val screen = activity.waitForScreen<AttendanceFragment>()
        AppRobot.waitUntil { screen.viewModel.modelData.value != null }
        assertFalse(activity.findViewById<View>(R.id.buttonAbsent).isShown)
        (lists.path("1").path("entries").path(1) as ObjectNode).putNull("attendance_mode")
        screen.refreshData()
        AppRobot.waitUntil { activity.findViewById<View>(R.id.buttonAbsent).isShown }
        assertTrue(activity.findViewById<View>(R.id.buttonJustified).isShown)
    }

    @Test
    fun changeAListsModeWhileNobodyIsMarked() {
        val activity = openLists()
        activity.tap("07.04.2025")
        activity.waitForScreen<AttendanceFragment>()
        activity.waitForText("Kowalska")
        activity.findViewById<View>(R.id.editButton).performClick()
        // The mode dialog's remote choice is saved to list "2", and the app returns to the list
        // screen.
        choose(R.id.radioRemote)
        activity.waitForScreen<AttendanceListFragment>()
        assertEquals("remote", lists.path("2").path("mode").asText())
    }

    @Test
    fun summaryCountsEveryStudentsModes() {
        val activity = openLists()
        activity.tap("Summary and statistics")
        activity.waitForScreen<AttendanceSummaryFragment>()
        // The summary shows all three students of the group.
        val texts = activity.waitForText("Zielinski")
        assertTrue(texts.containsAll(listOf("Anna Kowalska", "Ewa Lis")))
    }
}
