/*
 * Tests the timetable screen and TimetableRepository under Robolectric. addLogic edits student
 * 100001's timetable in the StandInRule data before the app starts, placing a Logic lecture on a
 * chosen ISO weekday. startOnTimetable then signs in and opens nav_schedule. Day pages come from
 * TimetablePageLayout.pages, a list of days each holding TimetableEntry objects, and lecture
 * blocks are found by walking the view tree for TimetableEntryView. Other tests cover the week
 * picker, the entry dialog with its map and calendar intents, a standalone TimetableItemView row,
 * and a staff member's fetched timetable.
 */
package pl.edu.velvaro.mobilny.timetable

import android.app.DatePickerDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.timetable.TimetableRepository
import app.timetable.switchmap.TimetableEntryView
import app.timetable.switchmap.TimetableItemView
import app.util2.DateUtils
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.services.AppDriver
import pl.edu.velvaro.mobilny.services.AppDriver.click
import pl.edu.velvaro.mobilny.services.AppDriver.open
import pl.edu.velvaro.mobilny.services.AppDriver.screen
import pl.edu.velvaro.mobilny.services.AppDriver.waitFor
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import standin.StandInRule
import timetable.TimetableEntry

@RunWith(RobolectricTestRunner::class)
class TimetableTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter, so every use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Fixed once per test instance; JUnit creates a new instance for each test method.
     */
    private val today = LocalDate.now()

    /** Adds a weekly Logic lecture (unit 691, building B1) on weekday of the student's timetable. */
    private fun addLogic(weekday: Int) {
        // Changes the data in place before the app starts, so the first fetch already includes the
        // lecture. records must hold at least one entry.
        val records = standIn.data.withObjectProperty("timetable").withArrayProperty("100001")
        // Starts from a copy of the first record, so every field not set below keeps that record's
        // value.
        val logic = records[0].deepCopy<com.fasterxml.jackson.databind.node.ObjectNode>()
        // weekday uses ISO numbering, 1 for Monday to 7 for Sunday, matching DayOfWeek.value.
        logic.put("weekday", weekday).put("start", "10:00").put("end", "11:30").put("unit_id", "691").put("course_id", "LOG-1")
        logic.putObject("course_name").put("en", "Logic").put("pl", "Logika")
        records.add(logic)
    }

    private fun startOnTimetable(): MainActivity {
        AppDriver.signIn(standIn)
        return AppDriver.startMain().also { it.open(R.id.nav_schedule) }
    }

    private val MainActivity.pages get() = findViewById<TimetablePageLayout>(R.id.layout)

    /**
     * Collects blocks from every page under the layout, shown or not.
     */
    private fun MainActivity.blocks(): List<TimetableEntryView> = descendants(findViewById(R.id.layout)).filterIsInstance<TimetableEntryView>()

    /**
     * Lists the view itself first, then its descendants depth first in child order.
     */
    private fun descendants(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descendants(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Yields null for an entry with no course info or no English name.
     */
    private fun names(day: List<TimetableEntry>) = day.map { it.courseInfo?.courseName?.en }

    @Test
    fun myTimetableShowsTodayWithTheTimeLineAndTheWeek() {
        // Placing Logic on today's weekday makes it appear in the single-day view shown first.
        addLogic(today.dayOfWeek.value)
        val activity = startOnTimetable()
        waitFor { activity.blocks().isNotEmpty() }
        val logic = activity.blocks().single { it.binding.textViewCourseName.text.toString() == "Logic" }
        assertEquals("10:00-11:30", logic.binding.textViewTime.text.toString())
        // The day header starts with today's date in dd.MM.yyyy form.
        assertTrue(activity.findViewById<TextView>(R.id.textViewSingleDay).text.startsWith(DateUtils.format(java.util.Date(), "dd.MM.yyyy")))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.currentTimeLine).visibility)

        activity.findViewById<View>(R.id.textViewNextWeek).click()
        val pages = activity.pages.pages
        // The week shows five weekday pages, or seven when today is Saturday (6) or Sunday (7),
        // since Logic then sits on the weekend.
        assertEquals(if (today.dayOfWeek.value >= 6) 7 else 5, pages.size)
        assertEquals(2, names(pages[0]).count { it == "Calculus I" })
        assertTrue("Programming" in names(pages[2]))
    }

    @Test
    fun weekendDaysShowOnlyWithClasses() {
        addLogic(DayOfWeek.SATURDAY.value)
        val activity = startOnTimetable()
        // Waits for the single-day view of TimetableFragment before switching to the week.
        waitFor { activity.screen() is TimetableFragment && activity.pages.pages.size == 1 }
        activity.findViewById<View>(R.id.textViewNextWeek).click()
        assertEquals(7, activity.pages.pages.size)
        // Index 5 is Saturday, and it holds only the added lecture.
        assertEquals(listOf("Logic"), names(activity.pages.pages[5]))
    }

    @Test
    fun anotherWeekIsPickedAndShownFromItsMonday() {
        val activity = startOnTimetable()
        waitFor { activity.pages.pages.size == 1 }
        activity.findViewById<View>(R.id.textViewAnotherWeek).click()
        // single() fails the test if the picker is missing or shown twice.
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<DateUtils.DatePickerFragment>().single()
        // A Wednesday five weeks ahead, so the expected week starts on a different day from the
        // picked one.
        val wednesday = today.plusWeeks(5).with(DayOfWeek.WEDNESDAY)
        (picker.dialog as DatePickerDialog).apply {
            // DatePickerDialog counts months from 0, hence monthValue - 1.
            updateDate(wednesday.year, wednesday.monthValue - 1, wednesday.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).click()
        }
        val monday = wednesday.with(DayOfWeek.MONDAY)
        // The first entry's start time begins with the Monday's ISO date (yyyy-MM-dd), proving the
        // week starts on Monday.
        waitFor { activity.pages.pages.firstOrNull()?.firstOrNull()?.startTime?.startsWith(monday.toString()) == true }
        assertEquals(listOf("Calculus I", "Calculus I"), names(activity.pages.pages[0]))
        // The header shows that Monday as dd.MM.yyyy, padded to two digits.
        assertTrue(activity.findViewById<TextView>(R.id.textViewSingleDay).text.startsWith(
            "%02d.%02d.%d".format(monday.dayOfMonth, monday.monthValue, monday.year)))
    }

    @Test
    fun aBlockShowsTheDetailsWithMapAndCalendar() {
        addLogic(today.dayOfWeek.value)
        val maps = ComponentName("com.google.android.apps.maps", "Maps")
        // Registers an activity that accepts geo VIEW intents, so the location button finds a
        // handler in the shadow package manager.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(maps)
            addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo"); addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val activity = startOnTimetable()
        waitFor { activity.blocks().isNotEmpty() }
        activity.blocks().single { it.binding.textViewCourseName.text.toString() == "Logic" }.click()
        // dialog!! fails if the fragment was created without a dialog.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<TimetableEntryDialogFragment>().single().dialog!!
        fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals("Logic", text(R.id.textViewCourseName))
        assertEquals("LOG-1", text(R.id.textViewCourseCode))
        // Trimmed because the lecturer text may carry surrounding whitespace.
        assertEquals("dr Jan Nowak", text(R.id.textViewLecturers).trim())
        val building = standIn.data.path("buildings").path("B1")
        assertEquals(building.path("name").path("en").asText(), text(R.id.textViewBuildingName))
        assertEquals("room 0101, building B1", text(R.id.textViewRoomNumber))

        dialog.findViewById<View>(R.id.imageButtonLocation).click()
        // nextStartedActivity removes the intent it returns, so each call picks up the intent from
        // the one click before it.
        val map = shadowOf(app).nextStartedActivity
        assertEquals("geo", map.data?.scheme)
        assertTrue(map.data.toString().contains(building.path("location").path("lat").asText()))
        dialog.findViewById<View>(R.id.imageButtonAddMeeting).click()
        val event = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, event.action)
        assertEquals("Logic - Lecture", event.getStringExtra(CalendarContract.Events.TITLE))
        // The begin time is today at the lecture's 10:00 start.
        assertEquals(DateUtils.parseMillis("$today 10:00:00", 0), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        // The activity recreated (a configuration change), the dialog shows its entry again.
        val rotated = AppRobot.recreate().supportFragmentManager.fragments.filterIsInstance<TimetableEntryDialogFragment>().single().dialog!!
        // The recreated activity must rebuild the same dialog with the same entry.
        assertEquals("Logic", rotated.findViewById<TextView>(R.id.textViewCourseName).text.toString())
    }

    @Test
    fun aTimetableRowAddsToTheCalendarAndOpensItsCourse() {
        AppDriver.signIn(standIn)
        val activity = AppDriver.startMain()
        // Builds the entry directly from a Timetable with empty lookup maps, so only the fields
        // given here are filled.
        val entry = TimetableEntry.fromTimetable(
            Timetable("$today 08:00:00", "$today 09:30:00", "classgroup", courseId = "MAT-101", termId = "2024Z",
                courseName = pl.edu.velvaro.mobilny.entities.LangDict("Calculus I", "Analiza"),
                classtypeName = pl.edu.velvaro.mobilny.entities.LangDict("Lecture", "Wykład")),
            emptyMap(), emptyMap(), emptyMap()
        )
        // The row is created with the activity as its context, outside any list.
        val row = TimetableItemView(activity, null).apply { setClassInfo(entry) }
        row.calendarButton.click()
        // The calendar title joins the English course name and class type with " - ".
        assertEquals("Calculus I - Lecture", shadowOf(app).nextStartedActivity.getStringExtra(CalendarContract.Events.TITLE))
        row.courseNameAndTypeLayout.click()
        // Tapping the course name opens CourseFragment with the entry's course id.
        assertEquals("MAT-101", (activity.screen() as CourseFragment).arguments?.getString("COURSE_ID"))
    }

    @Test
    fun aPersonsTimetableIsMergedWithBuildingsWeekByWeek() {
        AppDriver.signIn(standIn)
        // Midnight of this week's Monday in the default time zone, parsed from its ISO date.
        val monday = Calendar.getInstance().apply { time = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(today.with(DayOfWeek.MONDAY).toString())!! }
        // User 200001 is a staff member, so the repository returns their entries.
        val entries = runBlocking { TimetableRepository("200001").fetch(14, monday) }.entries
        assertEquals(4, entries.size)
        // Entries in B1 take their address from the building's postal_address.
        assertEquals(standIn.data.path("buildings").path("B1").path("postal_address").asText(), entries[0].address)
        assertEquals("Faculty council", entries[1].meetingName?.en)
        // runCatching turns the expected failure into a value, so the test can check its type.
        val notStaff = runCatching { runBlocking { TimetableRepository("100001").fetch(7, monday) } }.exceptionOrNull()
        assertTrue(notStaff is ApiFailureException)
    }
}
