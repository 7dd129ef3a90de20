/*
 * Drives the calendar screen of the main activity against data the test adds to the rule for
 * today. That data holds a faculty day off, a registration round for the user, an exam
 * registration and the user's own event. Most tests sign in, open the calendar from the navigation
 * and wait for today's cell to take an entry type's colour. They then tap the cell and read the
 * entry names from the RecyclerView below it. Others cover the entry dialog surviving recreation,
 * insert and map intents, the registration filter, a notification extra, a failed month load and
 * two month loads running at once.
 */
package pl.edu.velvaro.mobilny.calendar

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.provider.CalendarContract
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.time.LocalDate
import java.time.ZoneId
import java.util.GregorianCalendar
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.services.AppDriver
import pl.edu.velvaro.mobilny.services.AppDriver.click
import pl.edu.velvaro.mobilny.services.AppDriver.open
import pl.edu.velvaro.mobilny.services.AppDriver.screen
import pl.edu.velvaro.mobilny.services.AppDriver.waitFor
import pl.fendetra.colorfulcalendar.AsyncCalendarView
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    @get:Rule
    val standIn = StandInRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Today in ISO form, yyyy-MM-dd. It is the tag of today's cell, the date in every added entry,
     * and the source that the dateFrom check rearranges.
     */
    private val today = LocalDate.now().toString()

    /** Today: a dean's day off of WMI, the user's registration round and exam registration, the user's event. */
    private fun addTodaysEntries() {
        val data = standIn.data
        // The day off sits under faculty WMI with an English and a Polish name; the tests look for
        // the English one.
        data.withObjectProperty("calendar_entries").withArrayProperty("WMI").addObject()
            .put("id", "d1").put("type", "dean").put("start_date", today).put("end_date", today).put("is_day_off", true)
            .putObject("name").put("en", "Dean's day off").put("pl", "Dzień dziekański")
        // The round's faculty is OTHER, but user_ids holds 100001, so it belongs to the user. Its
        // registration description, Sports, is the name the list shows.
        data.withArrayProperty("registration_rounds").addObject().put("id", "r9").put("faculty_id", "OTHER")
            .put("start_date", "$today 08:00:00").put("end_date", "$today 20:00:00")
            .apply { putArray("user_ids").add("100001") }.apply { putObject("name").put("en", "Extra round") }
            .putObject("registration").putObject("description").put("en", "Sports")
        // Exam registrations and user events are keyed by the user's id, 100001.
        data.withObjectProperty("exam_registrations").withArrayProperty("100001").addObject().put("id", "e9")
            .put("registration_start", "$today 08:00:00").put("registration_end", "$today 20:00:00")
            .putObject("name").put("en", "Logic exam")
        // The event's coordinates and its city and address become the geo URI that
        // aUsersEventShowsItsPlaceOnTheMap checks.
        data.withObjectProperty("user_events").withArrayProperty("100001").addObject().put("id", "u9").put("is_calendar", true)
            .put("start", "$today 16:00:00").put("end", "$today 18:00:00")
            .apply { putObject("title").put("en", "Study group") }
            .putObject("location").put("city", "Kraków").put("address", "ul. Łojasiewicza 6").put("geo_lat", 50.03).put("geo_long", 19.9)
    }

    private fun startOnCalendar(): MainActivity {
        AppDriver.signIn(standIn)
        return AppDriver.startMain().also { it.open(R.id.nav_calendar) }
    }

    /**
     * Today's cell is found by its date tag; it is null until the month view has made it.
     */
    private fun MainActivity.todayCell(): View? = findViewById<AsyncCalendarView>(R.id.calendarView).findViewWithTag(today)

    /** Waits until today's cell has the colour of its first entry's type. */
    private fun MainActivity.waitForToday(color: Int) =
        waitFor { (todayCell()?.background as? ColorDrawable)?.color == ContextCompat.getColor(app, color) }

    /** Taps today and gives the names of its listed entries. */
    private fun MainActivity.tapToday(): List<String> {
        // Tapping today fills the entry list below the calendar.
        todayCell()!!.click()
        val list = findViewById<RecyclerView>(R.id.listView)
        // A RecyclerView creates children only after measure and layout. A 1000 px wide pass with
        // unbounded height lets the entries become children, so childCount covers them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 1000, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.itemName).text.toString() }
    }

    private fun MainActivity.entry(name: String): View {
        val list = findViewById<RecyclerView>(R.id.listView)
        // single fails if no entry, or more than one, carries the name, so each name looked up
        // must be unique in today's list.
        return (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.itemName).text == name }
    }

    @Test
    fun theMonthShowsTheFacultysEntriesAndTheUsersOwn() {
        addTodaysEntries()
        val activity = startOnCalendar()
        // Waiting for the colour also waits for the month's entries to load, before the faculty
        // text and the list are read.
        activity.waitForToday(R.color.calendar_day_off)
        assertEquals("Faculty of Mathematics and Computer Science", activity.findViewById<TextView>(R.id.textViewFacultyText).text.toString())
        assertTrue(activity.tapToday().containsAll(listOf("Dean's day off", "Sports", "Logic exam", "Study group")))
        val dean = activity.entry("Dean's day off")
        assertEquals("Dean's day off", dean.findViewById<TextView>(R.id.itemType).text.toString())
        // Characters 8 to 9, 5 to 6 and 0 to 3 of the ISO date give day, month and year, joined by
        // dots.
        assertEquals("%s.%s.%s".format(today.substring(8), today.substring(5, 7), today.substring(0, 4)),
            dean.findViewById<TextView>(R.id.dateFrom).text.toString())
    }

    @Test
    fun anEntrysDetailsAddItToThePhoneCalendar() {
        addTodaysEntries()
        val activity = startOnCalendar()
        activity.waitForToday(R.color.calendar_day_off)
        activity.tapToday()
        activity.entry("Dean's day off").click()
        // The dialog belongs to a CalendarEntryDialogFragment, so it is found through the fragment
        // manager and comes back after recreation.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<CalendarEntryDialogFragment>().single().dialog!!
        assertEquals("Dean's day off", dialog.findViewById<TextView>(R.id.textViewActivityName).text.toString())
        // The activity recreated (a configuration change), the dialog shows its entry again.
        val rotated = AppRobot.recreate().supportFragmentManager.fragments.filterIsInstance<CalendarEntryDialogFragment>().single().dialog!!
        assertEquals("Dean's day off", rotated.findViewById<TextView>(R.id.textViewActivityName).text.toString())
        rotated.findViewById<View>(R.id.imageButtonAddMeeting).click()
        // Robolectric records started activities instead of running them; the next one is the
        // calendar insert.
        val event = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, event.action)
        assertEquals("Dean's day off", event.getStringExtra(CalendarContract.Events.TITLE))
    }

    @Test
    fun aUsersEventShowsItsPlaceOnTheMap() {
        addTodaysEntries()
        // Registers an activity that handles VIEW intents with a geo scheme, so the location
        // button has an activity to start.
        val maps = ComponentName("com.google.android.apps.maps", "Maps")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(maps)
            addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo"); addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val activity = startOnCalendar()
        activity.waitForToday(R.color.calendar_day_off)
        activity.tapToday()
        activity.entry("Study group").click()
        val dialog = ShadowDialog.getLatestDialog()
        // The event's own entry shows only the hours, 16:00 and 18:00 from the start and end added
        // for today.
        assertEquals("16:00 - 18:00", dialog.findViewById<TextView>(R.id.eventDate).text.toString())
        assertEquals("Kraków", dialog.findViewById<TextView>(R.id.cityLocation).text.toString())
        dialog.findViewById<View>(R.id.buttonLocation).click()
        // The coordinates appear both in the geo path and in the q query, followed by the city and
        // address as the label.
        assertEquals("geo:50.03,19.9?q=50.03,19.9(Kraków, ul. Łojasiewicza 6)", shadowOf(app).nextStartedActivity.data.toString())
    }

    @Test
    fun myRegistrationsShowOnlyTheUsersRounds() {
        addTodaysEntries()
        val activity = startOnCalendar()
        activity.waitForToday(R.color.calendar_day_off)
        val group = activity.findViewById<android.widget.RadioGroup>(R.id.radioGroup)
        // Among the radio buttons, the one tagged -1 is taken as the user's own registrations.
        val mine = (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.single { it.tag == -1 }
        group.check(mine.id)
        // With only the user's rounds shown, today takes the registration colour and lists only
        // Sports; the day off, the exam and the event are left out.
        activity.waitForToday(R.color.calendar_registration)
        assertEquals(listOf("Sports"), activity.tapToday())
    }

    @Test
    fun aCalendarNotificationOpensTheCalendar() {
        AppDriver.signIn(standIn)
        // The extra's value is the string "true", not a boolean.
        val intent = Intent(app, MainActivity::class.java).putExtra("data__is_calendar", "true")
        val activity = AppDriver.startMain(intent)
        // Passes once the calendar is the shown screen and its faculty selector is visible.
        waitFor { activity.screen() is CalendarFragment && activity.findViewById<View>(R.id.facultySelector).visibility == View.VISIBLE }
    }

    @Test
    fun winterBreakEntriesAreShownAsChristmas() {
        // An entry of type break, which the test expects to be labelled with the Christmas type
        // and coloured as a break.
        standIn.data.withObjectProperty("calendar_entries").withArrayProperty("WMI").addObject()
            .put("id", "b9").put("type", "break").put("start_date", today).put("end_date", today)
            .putObject("name").put("en", "Winter holidays").put("pl", "Wakacje zimowe")
        val activity = startOnCalendar()
        activity.waitForToday(R.color.calendar_break)
        activity.tapToday()
        assertEquals(app.getString(R.string.calendar_type_christmas),
            activity.entry("Winter holidays").findViewById<TextView>(R.id.itemType).text.toString())
    }

    @Test
    fun aMonthThatFailsToLoadTellsWhy() {
        val activity = startOnCalendar()
        waitFor { activity.findViewById<View>(R.id.facultySelector).visibility == View.VISIBLE }
        // Set after the first month has loaded, so only the next month's load meets the technical
        // break.
        standIn.data.withObjectProperty("server").put("technical_break", true)
        // The calendar's first child is treated as its header row, and that row's third child as
        // the next-month button.
        val next = activity.findViewById<AsyncCalendarView>(R.id.calendarView).let { (it.getChildAt(0) as android.view.ViewGroup).getChildAt(2) }
        next.click()
        waitFor {
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == activity.getString(R.string.technical_break)
        }
    }

    @Test
    fun twoMonthsLoadingTogetherBothKeepTheirFacultysEntries() {
        // The first days of next month and of the month after, each getting one day off, m0 and
        // m1.
        val months = (1L..2L).map { LocalDate.now().withDayOfMonth(1).plusMonths(it) }
        val wmi = standIn.data.withObjectProperty("calendar_entries").withArrayProperty("WMI")
        months.forEachIndexed { i, month ->
            wmi.addObject().put("id", "m$i").put("type", "dean").put("start_date", "$month").put("end_date", "$month")
                .putObject("name").put("en", "Day off $i")
        }
        val activity = startOnCalendar()
        val model = (activity.screen() as CalendarFragment).viewModel
        waitFor { model.modelData.value != null }
        // Both whole-month ranges, from the first to the last day, are loaded at once in the view
        // model's own scope.
        val loads = months.map { month ->
            val from = GregorianCalendar.from(month.atStartOfDay(ZoneId.systemDefault()))
            val to = GregorianCalendar.from(month.plusMonths(1).minusDays(1).atStartOfDay(ZoneId.systemDefault()))
            model.async { model.loadEntriesForRange(from, to) }
        }
        waitFor { loads.all { it.isCompleted } }
        // Both ids must remain under WMI, so neither load may drop the entries that the other load
        // added.
        assertTrue(model.modelData.value!!.facultyEntries.getValue("WMI").map { it.id }.containsAll(listOf("m0", "m1")))
    }
}
