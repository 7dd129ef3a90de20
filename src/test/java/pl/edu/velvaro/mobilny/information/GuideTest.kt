/*
 * Drives the guide screens through Robolectric, with data served by StandInRule: after sign-in,
 * the nav_about entry opens either the chapter list or, when there is only one chapter, that
 * chapter directly. A chapter screen holds a TabLayout and a ViewPager whose PageFragments load
 * their HTML into a WebView. The test reads that HTML back from the WebView shadow.
 */
package pl.edu.velvaro.mobilny.information

import android.util.Base64
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.select
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.AppRobot.waitForScreen
import pl.edu.velvaro.mobilny.AppRobot.waitUntil
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class GuideTest {
    @get:Rule
    val standIn = StandInRule()

    @Before
    fun clean() = AppRobot.reset()

    @Test
    fun severalChaptersAreListedAndAChapterHasATabPerNonEmptyPage() {
        standIn.signIn()
        AppRobot.rememberUser()
        val main = AppRobot.startMain()
        // Waits until main.guide is set, so the selection below works on loaded guide data.
        waitUntil { main.guide != null }
        main.select(R.id.nav_about)
        val chapters = main.waitForScreen<GuideChaptersListFragment> { it.viewModel.modelData.value != null }
        assertEquals(setOf("1", "2"), chapters.viewModel.modelData.value!!.keys)

        // Calls the list's click handler directly with the CHAPTER_ID and CHAPTER_NAME keys a
        // tapped row would pass.
        chapters.onListItemClick(androidx.core.os.bundleOf("CHAPTER_ID" to "1", "CHAPTER_NAME" to chapters.viewModel.modelData.value!!["1"]!!.title))
        val chapter = main.waitForScreen<CollageContentFragment> { it.viewModel.modelData.value != null }
        val tabs = chapter.view!!.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        val pager = chapter.view!!.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)
        // Chapter "1" has two non-empty pages, so the tabs and the pager adapter must both count
        // two.
        assertEquals(2, tabs.tabCount)
        assertEquals(2, pager.adapter!!.count)

        // Pages load their content asynchronously, so the test polls until at least one
        // PageFragment has data.
        waitUntil { chapter.childFragmentManager.fragments.filterIsInstance<PageFragment>().any { it.viewModel.modelData.value != null } }
        val page = chapter.childFragmentManager.fragments.filterIsInstance<PageFragment>().first()
        val data = shadowOf(page.view!!.findViewById<WebView>(R.id.itemGuideContainer)).lastLoadData
        // The WebView received its data Base64-encoded, so it is decoded before the text is
        // searched.
        val html = String(Base64.decode(data.data, Base64.DEFAULT))
        assertTrue(html.contains("100% free #1."))
        // The image link is checked in its HTML-escaped form, with "&amp;" between the query
        // parameters.
        assertTrue(html.contains("guide/image?name=card&amp;size="))
    }

    @Test
    fun aSingleChapterOpensAtOnce() {
        // Removing the second chapter from the data before sign-in leaves a single chapter, which
        // should skip the list.
        standIn.data.withObjectProperty("guide").withArrayProperty("chapters").remove(1)
        standIn.signIn()
        AppRobot.rememberUser()
        val main = AppRobot.startMain()
        waitUntil { main.guide != null }
        main.select(R.id.nav_about)
        waitUntil { main.shown is CollageContentFragment }
        // The chapter id reaches the opened fragment under the "CollageFragmentID" argument key.
        assertEquals("1", main.shown!!.requireArguments().getString("CollageFragmentID"))
    }
}
