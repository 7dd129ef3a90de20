package pl.edu.velvaro.mobilny.articles

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.articles.NewsLoader
import com.fasterxml.jackson.databind.node.ObjectNode
import kotlinx.coroutines.runBlocking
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
class ArticlesTest {
    @get:Rule
    val standIn = StandInRule()

    @Before
    fun clean() = AppRobot.reset()

    @Test
    fun theNewsListShowsTheFacultysNewsAndThePostsAndOpensAnArticleToSwipe() {
        // The thread count is read before anything loads, so the final comparison shows whether
        // the list rows and the article pages started more Picasso threads.
        val threads = AppRobot.picassoThreads()
        standIn.signIn()
        val main = AppRobot.startMain()
        main.select(R.id.nav_news)
        val list = main.waitForScreen<ArticlesListFragment> { it.viewModel.modelData.value != null }
        // WordPress ids ("WP…") come before and after the numeric ids, so the list mixes the two
        // sources rather than placing one block after the other.
        assertEquals(listOf("WP7001", "501", "502", "WP7002"), list.viewModel.modelData.value!!.articles.map { it.id })

        // Measuring and laying out in a 1000×3000 box makes the RecyclerView bind its rows;
        // without this, findViewHolderForAdapterPosition returns null.
        list.recyclerView.measure(0, 0)
        list.recyclerView.layout(0, 0, 1000, 3000)
        (list.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView as ui.articles.ArticleSmallView).layoutArticle.performClick()
        waitUntil { main.shown is ArticleWrapperFragment }
        val wrapper = main.shown as ArticleWrapperFragment
        waitUntil { wrapper.childFragmentManager.fragments.any { it.view != null } }
        // Row 2 ("502" in the order above) opens the pager on index 2, so the pager's pages follow
        // the list's order.
        assertEquals(2, wrapper.binding.pager.currentItem)
        // Either title is accepted, so the match holds whichever of the two texts the data gives
        // the article.
        val page = wrapper.childFragmentManager.fragments.filterIsInstance<ArticleFragment>().first { it.model.title.contains("Open day") || it.model.title.contains("Dzień") }
        assertTrue(page.view!!.findViewById<TextView>(R.id.textViewEventStart).text.startsWith("20.01.2027"))
        assertTrue(page.view!!.findViewById<android.view.View>(R.id.layoutEventContainer).isShown)
        // The rows' and the articles' photos come through the app's one Picasso.
        assertEquals(threads, AppRobot.picassoThreads())
    }

    @Test
    fun aSiteWithExactlyAHundredPostsKeepsThemAll() {
        val posts = standIn.data.withArrayProperty("wordpress_posts")
        posts.removeAll()
        repeat(100) { posts.addObject().put("id", "${8000 + it}").put("days_ago", 1).putObject("title").put("rendered", "Post $it") }
        // runBlocking calls the suspend loader directly, so this test involves no activity.
        val articles = runBlocking { NewsLoader.fetchRecentPosts(14) }
        assertEquals(100, articles.size)
        assertTrue(articles.all { it.isWordpress })
    }

    @Test
    fun aWordpressPostShowsItsContentWithTheSitesStylesheets() {
        standIn.signIn()
        val main = AppRobot.startMain()
        main.select(R.id.nav_news)
        val list = main.waitForScreen<ArticlesListFragment> { it.viewModel.modelData.value != null }
        list.recyclerView.measure(0, 0)
        list.recyclerView.layout(0, 0, 1000, 3000)
        // Row 0 is a WordPress post, "WP7001" in the order checked above.
        list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { (main.shown as? ArticleWrapperFragment)?.childFragmentManager?.fragments?.any { it.view != null } == true }
        val page = (main.shown as ArticleWrapperFragment).childFragmentManager.fragments.filterIsInstance<ArticleFragment>().first { it.model.isWordpress }
        // The web view's last loaded data is Base64, so it is decoded before the text is searched.
        val html = String(android.util.Base64.decode(shadowOf(page.webView).lastLoadData.data, android.util.Base64.DEFAULT))
        assertTrue(html.contains("100% of the #news is here"))
        assertTrue(html.contains("wp-content/themes/news/style.css"))
        // Idling the main looper runs whatever the page still has queued before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
