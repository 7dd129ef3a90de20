/*
 * Checks the lecturer's group screens under Robolectric. LecturerDriver signs user 200001 in
 * against the StandInRule data, and the tests then reach the groups list from the drawer or open
 * GroupFragment directly through groupPage. From there they wait for texts, tap views and answer
 * dialogs. CalendarProvider is registered under CalendarContract.AUTHORITY so that adding meetings
 * can be checked through the events it records. Its state lives in a companion object and outlives
 * each test, so each test resets what it relies on. The mail and attendance buttons are followed
 * into their fragments and checked through those fragments' arguments.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.widget.ListView
import androidx.core.os.bundleOf
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.Shadows.shadowOf
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.select
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.AppRobot.waitForScreen
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.answer
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.tap
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.texts
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForMessage
import pl.edu.velvaro.mobilny.GroupsModule.LecturerDriver.waitForText
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.umail.LorneLiaSendMessageFragment
import standin.StandInRule
import studies.StudiesDriver

@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * Both arguments travel as strings in the fragment's bundle; the defaults pick course unit
     * 601, group 1.
     */
    private fun groupPage(unit: String = "601", number: String = "1") =
        LecturerDriver.open(GroupFragment().apply { arguments = bundleOf("COURSE_UNIT_ID" to unit, "GROUP_NUMBER" to number) })

    /** A phone calendar: one writable calendar; the events written into it. */
    class CalendarProvider : ContentProvider() {
        override fun onCreate() = true
        // Every query, whatever its uri, projection or selection, answers with the same two
        // columns: one calendar row with id 7, or no rows while calendars is false.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)).apply {
                if (calendars) addRow(arrayOf<Any>(7L, "Work"))
            }
        // Each insert is recorded and answered with a uri ending in the count so far, so the first
        // event gets 1 and the second 2.
        override fun insert(uri: Uri, values: ContentValues?): Uri { events += values!!; return Uri.withAppendedPath(uri, "${events.size}") }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        // Shared by every instance and every test in the process, so tests clear events and
        // restore calendars themselves.
        companion object {
            var calendars = true
            val events = mutableListOf<ContentValues>()
        }
    }

    @Test
    fun myGroupsPerTermOpenTheGroupPage() {
        LecturerDriver.signIn(standIn)
        val activity = AppRobot.startMain()
        activity.select(R.id.nav_groups)
        val list = activity.waitForScreen<GroupsListFragment>()
        // waitForText returns the screen's texts once the course name appears; the group's row
        // label must be among them.
        assertTrue(activity.waitForText("Databases").contains("Laboratory, group 1"))
        // The section headers are rebuilt from the view model's current data with createItems, and
        // distinct() keeps first-appearance order, so summer must come before winter.
        val terms = list.createItems(list.viewModel.modelData.value!!).map { (it.getHeader() as genericlist.GenericListItemSection).sectionTitle }
        assertEquals(listOf("Summer semester 2024/25", "Winter semester 2024/25"), terms.distinct())

        activity.tap("Laboratory, group 1")
        val page = activity.waitForText("INF-330")
        // The whole text list is the failure message, so a failing run shows what was on screen.
        assertTrue(page.toString(), page.containsAll(listOf("Databases", "Laboratory, group 1", "Summer semester 2024/25", "Nowak Jan", "Attendance lists (2)")))
        val participants = activity.findViewById<ListView>(R.id.listView)
        // The ListView adapter's count includes header views, so they are subtracted to leave the
        // three participant rows.
        assertEquals(3, participants.adapter.count - participants.headerViewsCount)
    }

    @Test
    fun upcomingOrAllMeetingsAndAddingThemToTheCalendar() {
        LecturerDriver.signIn(standIn)
        val activity = groupPage()
        activity.waitForText("Upcoming")
        // The default filter shows two meetings; the all filter shows five.
        assertEquals(2, activity.findViewById<android.widget.LinearLayout>(R.id.layoutMeetingsContainer).childCount)
        activity.findViewById<android.view.View>(R.id.allMeetingsFilter).performClick()
        assertEquals(5, activity.findViewById<android.widget.LinearLayout>(R.id.layoutMeetingsContainer).childCount)
        activity.findViewById<android.view.View>(R.id.imageButtonCalendar).performClick()
        // The single-event button starts an activity rather than writing to a provider;
        // nextStartedActivity takes that intent off Robolectric's queue.
        val insert = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("Databases - Laboratory", insert.getStringExtra(CalendarContract.Events.TITLE))

        // Events left by an earlier test are cleared before the provider is registered.
        CalendarProvider.events.clear()
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        activity.findViewById<android.view.View>(R.id.imageButtonAddAllMeetings).performClick()
        // Adding all meetings asks first, and 1 answers yes.
        activity.answer(1)
        activity.waitForMessage("The meetings are in your calendar")
        assertEquals(5, CalendarProvider.events.size)
        // Events written directly get a different title from the intent above, and each takes the
        // calendar id of the provider's only row.
        assertEquals("INF-330 - Databases", CalendarProvider.events[0].getAsString(CalendarContract.Events.TITLE))
        assertEquals(7L, CalendarProvider.events[0].getAsLong(CalendarContract.Events.CALENDAR_ID))
    }

    @Test
    fun allMeetingsShowAMeetingWithoutAStartWithNoDate() {
        // Adds a sixth meeting to group 1 of unit 601 with an end, building and room but no
        // start_time field.
        standIn.data.path("class_groups").path("meetings").path("601").withArrayProperty("1").addObject()
            .put("end_time", "2025-03-17 11:45:00").put("building_id", "B1").put("room_number", "101")
        LecturerDriver.signIn(standIn)
        val activity = groupPage()
        activity.waitForText("Upcoming")
        activity.findViewById<android.view.View>(R.id.allMeetingsFilter).performClick()
        val meetings = activity.findViewById<android.widget.LinearLayout>(R.id.layoutMeetingsContainer)
        assertEquals(6, meetings.childCount)
        // The added meeting comes last and its date text is empty.
        assertEquals("", meetings.getChildAt(5).findViewById<android.widget.TextView>(R.id.textViewDate).text.toString())
    }

    @Test
    fun addingMeetingsWithoutPermissionOrCalendarTellsWhy() {
        LecturerDriver.signIn(standIn)
        val activity = groupPage()
        activity.waitForText("Upcoming")
        val fragment = activity.shown as GroupFragment
        activity.findViewById<android.view.View>(R.id.imageButtonAddAllMeetings).performClick()
        activity.answer(1)
        // Without granted permissions the fragment requests them, and the test waits until that
        // request is recorded.
        AppRobot.waitUntil { shadowOf(activity).lastRequestedPermission != null }
        assertTrue(Manifest.permission.WRITE_CALENDAR in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // The result is delivered straight to the fragment; -1 is
        // PackageManager.PERMISSION_DENIED.
        fragment.onRequestPermissionsResult(0, arrayOf(Manifest.permission.WRITE_CALENDAR), intArrayOf(-1))
        activity.waitForMessage("The app may not write to your calendar.")

        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        // Now the permission is granted (0 is PERMISSION_GRANTED), but the provider's queries
        // return no calendar rows.
        CalendarProvider.calendars = false
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        fragment.onRequestPermissionsResult(0, arrayOf(Manifest.permission.WRITE_CALENDAR), intArrayOf(0))
        activity.waitForMessage("You have no calendar to write to.")
        // Restored so later tests in the same process see a calendar again.
        CalendarProvider.calendars = true
    }

    @Test
    fun groupMailAndAttendanceListsOpenFromThePage() {
        LecturerDriver.signIn(standIn)
        val activity = groupPage()
        activity.waitForText("Attendance lists (2)")
        activity.findViewById<android.view.View>(R.id.imageButtonGroupMail).performClick()
        val mail = activity.waitForScreen<LorneLiaSendMessageFragment>()
        // The mail fragment receives the whole group as a serialized GroupDetails under
        // UMAIL_GROUP.
        assertEquals("601", (mail.requireArguments().getSerializable("UMAIL_GROUP") as groupmodels.GroupDetails).courseUnitId)

        activity.onBackPressed()
        // After Back the test waits for GroupFragment's view, since the overlay is looked up
        // through the activity and must be attached.
        AppRobot.waitUntil { activity.shown is GroupFragment && activity.shown!!.view != null }
        activity.findViewById<android.view.View>(R.id.attendanceClickOverlay).performClick()
        val lists = activity.waitForScreen<AttendanceListFragment>()
        assertEquals("1", lists.attendanceArgs.groupNumber)
    }

    @Test
    fun mailToTheLecturerGoesToTheirUserId() {
        StudiesDriver.signIn(standIn)
        val activity = groupPage()
        activity.waitForText("Nowak Jan")
        // The search starts at the lecturers container, so the button found is the one under it,
        // not the first view with that id on the page.
        activity.findViewById<android.view.View>(R.id.layoutLecturersContainer).findViewById<android.view.View>(R.id.imageButtonUserMail).performClick()
        // Waits until the subject field is shown before typing into the form.
        val mail = activity.waitForScreen<LorneLiaSendMessageFragment> { it.requireView().findViewById<android.view.View>(R.id.etUmailSubject).isShown }
        activity.findViewById<TextInputLayout>(R.id.etUmailSubject).editText!!.setText("Office hours")
        activity.findViewById<TextInputLayout>(R.id.etUmailText).editText!!.setText("May I come on Monday?")
        // The send action goes straight to the fragment's onOptionsItemSelected with a
        // RoboMenuItem, without a toolbar.
        mail.onOptionsItemSelected(RoboMenuItem(R.id.action_send))
        val messages = standIn.data.path("umail").path("messages")
        // Sent messages land in the StandInRule data, under umail and messages.
        AppRobot.waitUntil { messages.size() == 1 }
        // 200001 is the id LecturerDriver signs in as, here the group's lecturer.
        assertEquals("200001", messages[0].path("user_ids")[0].asText())
    }

    @Test
    fun theAttendanceBlockShowsEvenWithoutLecturerData() {
        LecturerDriver.signIn(standIn)
        // The lecturer's user entry is removed before the page opens, so the page loads without
        // it.
        standIn.data.withObjectProperty("users").remove("200001")
        val activity = groupPage()
        val texts = activity.waitForText("Attendance lists (2)")
        assertTrue("Nowak Jan" !in texts)
    }
}
