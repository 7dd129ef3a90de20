/*
 * Starts the main activity on the dashboard and waits until its view model has a model, then
 * checks what a signed-in student or lecturer sees. The tests cover the user's card, the new
 * grades and the news order. They check that the hide-my-photo setting is applied after coming
 * back with Back, and that a swiped grade stays hidden after a refresh. They check the taps that
 * open other screens with ids in their arguments, and a lecturer's exam report that asks for a
 * session before grading. AppRobot.reset runs before each test.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.select
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.AppRobot.waitForScreen
import pl.edu.velvaro.mobilny.AppRobot.waitUntil
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.edu.velvaro.mobilny.preferences.AppSettingsFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import standin.StandInRule
import store.ApiVersionStore

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @get:Rule
    val standIn = StandInRule()

    @Before
    fun clean() = AppRobot.reset()

    /**
     * Returns the fragment only once its model is loaded, so the tests can read the bound views
     * and the model straight away.
     */
    private fun dashboard() = AppRobot.startMain().waitForScreen<DashboardFragment> { it.viewModel.modelData.value != null }

    private fun DashboardFragment.grades(): List<String> {
        val list = binding.summaryGrades.contentContainer.getChildAt(0) as RecyclerView
        // Reads grade ids from the adapter's items rather than from views, so rows that were never
        // laid out count too.
        return (0 until list.adapter!!.itemCount).map { (list.adapter as app.dashboard.NewGradesAdapter).items[it].id }
    }

    @Test
    fun showsTheStudentsCardNewGradesAndNewsNewestFirst() {
        standIn.signIn()
        val dashboard = dashboard()
        assertEquals("Anna Kowalska", dashboard.view!!.findViewById<TextView>(R.id.textViewUserName).text)
        assertTrue(dashboard.viewModel.modelData.value!!.user.photos?.photo100x100 != null)
        // Two new grades, in the adapter's order: E502 before E511.
        assertEquals(listOf("E502", "E511"), dashboard.grades())
        val news = dashboard.viewModel.modelData.value!!.programmesNews.map { it.id }
        // News ids of two kinds share one list; their order is read from the model, not from the
        // views.
        assertEquals(listOf("WP7001", "501", "502", "WP7002"), news)
        // For the student, the exam report section stays hidden while the news section shows.
        assertFalse(dashboard.binding.summaryExamReports.isVisible)
        assertTrue(dashboard.binding.summaryNews.isVisible)

        // "Hide my photo" turned on: back on the dashboard with Back, the card is loaded again without it.
        val main = dashboard.requireActivity() as MainActivity
        // Each call leaves the dashboard for settings, flips the hide_my_face switch and comes
        // back, so the dashboard is bound again with the new setting.
        fun hidePhotoThenBack(hide: Boolean) {
            main.select(R.id.nav_settings)
            (main.shown as AppSettingsFragment).findPreference<SwitchPreference>("hide_my_face")!!.isChecked = hide
            main.onBackPressed()
        }
        hidePhotoThenBack(true)
        waitUntil { (main.shown as? DashboardFragment)?.viewModel?.modelData?.value?.user?.photos == null }
        // The photo asked for by the return's first bind has had time to land; the card keeps the initials.
        fun photo() = main.findViewById<ImageView>(R.id.circleImageViewUserPhoto).drawable
        // A fixed two-second wait, because only after it can a missing photo be told apart from
        // one still on its way.
        val landed = System.currentTimeMillis() + 2_000
        waitUntil { System.currentTimeMillis() > landed }
        assertNull(photo())
        // Turned off again, Back shows the photo again.
        hidePhotoThenBack(false)
        // No timer is needed here, since the wait ends as soon as a photo is drawn.
        waitUntil { photo() != null }
    }

    @Test
    fun aGradeMarkedSeenLeavesTheListAndStaysSeen() {
        standIn.signIn()
        dashboard().apply {
            // Swipes away the first row, E502, leaving E511.
            swipeCallback.listener!!.onSwiped(0)
            assertEquals(listOf("E511"), grades())
        }
        // The refresh flag is set before the second start, so the grades below come from a reload
        // and not only from the earlier model.
        ApiVersionStore.put(ApiVersionStore.Key.REFRESH_DASHBOARD, true)
        val again = dashboard()
        // Waits until lastChecked is set before the grades are read.
        waitUntil { again.viewModel.modelData.value!!.lastChecked > 0 }
        assertEquals(listOf("E511"), again.grades())
    }

    @Test
    fun theCardAGradeAndMoreOpenTheirScreens() {
        standIn.signIn()
        val dashboard = dashboard()
        val main = dashboard.requireActivity() as pl.edu.velvaro.mobilny.MainActivity
        dashboard.binding.summaryNews.findViewById<android.widget.Button>(R.id.buttonMore).performClick()
        waitUntil { main.shown is ArticlesListFragment }
        main.onBackPressed()
        waitUntil { main.shown is DashboardFragment && main.shown!!.view != null }
        (main.shown as DashboardFragment).binding.userInfoView.performClick()
        waitUntil { main.shown is UserDisplayFragment }
        assertEquals("100001", main.shown!!.requireArguments().getString("USER_ID"))
        main.onBackPressed()
        waitUntil { (main.shown as? DashboardFragment)?.view != null }
        val list = (main.shown as DashboardFragment).binding.summaryGrades.contentContainer.getChildAt(0) as RecyclerView
        // Measuring with zero specs and laying out a 1000 by 1000 box gives the list children, so
        // the first row's holder exists to be clicked.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { main.shown is GradesFragment }
        // The first row is E502, passed on under EXAM_ID.
        assertEquals("E502", main.shown!!.requireArguments().getString("EXAM_ID"))
    }

    @Test
    fun aLecturersExamReportAsksForTheSessionAndOpensGrading() {
        // Signs in as user 200001, whose dashboard shows exam reports.
        standIn.signIn("200001")
        // P602, a general report without a course unit, with its session open.
        (standIn.data.at("/protocols/exam_reports/P602/sessions/0") as com.fasterxml.jackson.databind.node.ObjectNode).put("is_open", true)
        val dashboard = dashboard()
        val main = dashboard.requireActivity() as pl.edu.velvaro.mobilny.MainActivity
        assertTrue(dashboard.binding.summaryExamReports.isVisible)
        val reports = dashboard.viewModel.modelData.value!!.lecturerExamReports
        // The container's rows follow the order of lecturerExamReports, so a report's index in
        // that list picks its row.
        val general = dashboard.binding.summaryExamReports.contentContainer.getChildAt(reports.indexOfFirst { it.id == "P602" })
        assertEquals("Discrete mathematics", general.findViewById<TextView>(R.id.textViewRowTitle).text)
        // Tapping P601 brings up a dialog that asks for the session to grade.
        dashboard.binding.summaryExamReports.contentContainer.getChildAt(reports.indexOfFirst { it.id == "P601" }).performClick()
        waitUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 1, 1)
        waitUntil { main.shown is pl.edu.velvaro.mobilny.protocols.EditGradesFragment }
        assertEquals("P601", main.shown!!.requireArguments().getString("EXAMREP_ID"))
        assertEquals("2", main.shown!!.requireArguments().getString("SESSION_NO"))
    }
}
