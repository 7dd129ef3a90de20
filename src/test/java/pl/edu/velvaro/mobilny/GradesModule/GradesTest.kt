/*
 * Runs the grades screen end to end under Robolectric against the data StandInRule serves. The
 * student signs in as 100001, and MainActivity opens the screen either from the drawer or from
 * notification extras. The tests then read course rows and their grade cards out of the
 * RecyclerView: rows come through courses(), cards through cards(). A card's details appear only
 * after expand() and a waitFor on its texts. The last test draws the list into a bitmap and
 * compares pixel bands to check where each term's heading is drawn.
 */
package pl.edu.velvaro.mobilny.GradesModule

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.examreport.ExamReportItemView
import app.examreport.GradeItemCardView
import app.util.attributeColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.tests.GroupCDriver
import pl.edu.velvaro.mobilny.tests.GroupCDriver.click
import pl.edu.velvaro.mobilny.tests.GroupCDriver.open
import pl.edu.velvaro.mobilny.tests.GroupCDriver.row
import pl.edu.velvaro.mobilny.tests.GroupCDriver.screen
import pl.edu.velvaro.mobilny.tests.GroupCDriver.texts
import pl.edu.velvaro.mobilny.tests.GroupCDriver.waitFor
import pl.edu.velvaro.mobilny.tests.GroupCDriver.waitForList
import pl.edu.velvaro.mobilny.tests.views.GradesChartView
import ui.tests.TermItemView
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class GradesTest {
    /**
     * A new rule per test gives each test its own served data and signed-in session.
     */
    @get:Rule
    val standIn = StandInRule()

    /** The course rows, each scrolled into view when asked for. */
    private fun MainActivity.courses(): List<() -> ExamReportItemView> {
        // Waits until GradesFragment's list has content, then takes the RecyclerView from its
        // view; only positions whose view type is 2 or 5 count as course rows.
        val list = waitForList<GradesFragment>(R.id.recyclerView).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Each entry is a lambda, not a view: RecyclerView recycles and rebinds views as it
        // scrolls, so a view held across calls could end up showing another position.
        return (0 until list.adapter!!.itemCount).filter { list.adapter!!.getItemViewType(it) in listOf(2, 5) }
            .map { position -> { list.row(position) as ExamReportItemView } }
    }

    /**
     * Every child of the grades container is cast to GradeItemCardView, so a child of any other
     * type fails with ClassCastException.
     */
    private fun ExamReportItemView.cards(): List<GradeItemCardView> =
        findViewById<android.widget.LinearLayout>(R.id.layoutGradesContainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) as GradeItemCardView } }

    private fun GradeItemCardView.expand() = findViewById<View>(R.id.gradeContainer).click()

    /**
     * With no extras the drawer's grades item opens the screen; with extras MainActivity starts
     * from them alone, as a notification opens it, and the drawer is not touched.
     */
    private fun myGrades(extras: Map<String, String> = emptyMap()): MainActivity {
        GroupCDriver.signIn(standIn, "100001")
        return GroupCDriver.startMain(extras).also { if (extras.isEmpty()) it.open(R.id.nav_grades) }
    }

    @Test
    fun myGradesShowTheTermsCoursesWithTheirLatestAndEarlierGrades() {
        val activity = myGrades()
        val courses = activity.courses()
        // The first text of each row is its course name, so this also fixes the order of the three
        // courses.
        assertEquals(listOf("Algorithms", "Calculus I", "Programming"), courses.map { it().texts().first() })
        // the strip beside a course is coloured by its passing status
        val strip = { i: Int -> (courses[i]().findViewById<View>(R.id.gradeContainer).background as ColorDrawable).color }
        // Attributes are resolved through the activity's theme, so the check compares real colours
        // rather than attribute ids.
        assertEquals(listOf(R.attr.textColorHint, R.attr.lightBlueAccent, R.attr.colorPrimary).map { activity.attributeColor(it) }, (0..2).map(strip))
        val calculus = courses[1]()
        assertEquals(listOf("Lecture", "Exam", "4.5"), calculus.cards()[0].texts().take(3))
        calculus.cards()[0].expand()
        // The details may arrive asynchronously after expanding, so the test polls until every
        // expected text is on the card.
        waitFor { calculus.cards()[0].texts().containsAll(listOf("Yes", "2025-02-20 12:30", "2025-02-18 09:00", "Jan Nowak", "Well done", "2")) }
        calculus.cards()[1].expand()
        // a modification date of exactly 16 characters is shown
        waitFor { calculus.cards()[1].texts().containsAll(listOf("No", "2025-01-20 08:00")) }

        // Tapping the course name area, not the whole row, opens the course screen with the row's
        // course id in its arguments.
        courses[0]().findViewById<View>(R.id.courseNameContainer).click()
        waitFor { activity.screen is CourseFragment }
        assertEquals("INF-220", activity.screen!!.arguments!!.getString("COURSE_ID"))
    }

    @Test
    fun anExpandedGradeShowsTheDistributionOfTheExamsGrades() {
        val card = myGrades().courses()[1]().cards()[0]
        card.expand()
        val chart = card.findViewById<GradesChartView>(R.id.chart)
        waitFor { chart.visibility == View.VISIBLE }
        val bars = chart.data.dataSets[0].entries
        // The four bar heights add up to 100.
        assertEquals(listOf(33f, 33f, 17f, 17f), bars.map { it.y })
        // The x axis formatter turns each bar's x value into the grade label shown under it.
        assertEquals(listOf("2", "3", "4", "4.5"), bars.map { chart.xAxis.valueFormatter.getFormattedValue(it.x) })
    }

    @Test
    fun aNewGradesNotificationShowsThatExamsCourse() {
        // A NEW_GRADE action with an exam id and session number narrows the screen to that exam's
        // course, so one row remains.
        val courses = myGrades(mapOf("ACTION" to "NEW_GRADE", "EXAM_ID" to "E511", "SESSION_NO" to "1")).courses()
        assertEquals(listOf("Programming"), courses.map { it().texts().first() })
        assertEquals(listOf("Laboratory", "Laboratory grade", "2"), courses[0]().cards()[0].texts().take(3))
    }

    @Test
    fun aReportWithoutGradesHidesItsChart() {
        val card = myGrades().courses()[0]().cards()[0]
        // The grade slot of a report without grades shows a dash.
        assertEquals("—", card.texts()[2])
        card.expand()
        val chart = card.findViewById<View>(R.id.gradesChart)
        waitFor { chart.visibility == View.GONE }
    }

    /**
     * Draws the view at its current laid-out size; a view not yet laid out has zero width or
     * height, which Bitmap.createBitmap rejects.
     */
    private fun View.shot(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    /**
     * The tall screen keeps both terms' first rows laid out at once, and native graphics mode
     * makes draw() produce real pixels for sameAs to compare.
     */
    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun eachTermsHeadingShowsAboveItsFirstCourseWithoutCoveringIt() {
        val activity = myGrades()
        val list = activity.waitForList<GradesFragment>(R.id.recyclerView).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        val shot = list.shot()
        val firstRows = mapOf("Summer semester 2024/25" to "Algorithms", "Winter semester 2024/25" to "Calculus I")
        firstRows.forEach { (term, course) ->
            val row = activity.courses().map { it() }.single { it.texts().first() == course }
            // the room kept above the row shows the term's heading
            val heading = TermItemView(activity).setTerm(term).apply {
                // A heading built outside the list, measured at the list's exact width with
                // unconstrained height, gives the pixels and height the list should show above the
                // row.
                measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                layout(0, 0, list.width, measuredHeight)
            }
            // getDecoratedTop includes the space item decorations add above the row, so row.top
            // minus it is exactly that space.
            val top = list.layoutManager!!.getDecoratedTop(row)
            assertEquals(heading.measuredHeight, row.top - top)
            // The band of the list's screenshot above the row must match the standalone heading
            // pixel for pixel.
            assertTrue(Bitmap.createBitmap(shot, 0, top, list.width, heading.measuredHeight).sameAs(heading.shot()))
            // and the row itself is drawn uncovered
            assertTrue(Bitmap.createBitmap(shot, 0, row.top, list.width, row.height).sameAs(row.shot()))
        }
    }
}
