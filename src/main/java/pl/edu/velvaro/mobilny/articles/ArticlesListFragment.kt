/*
 * Builds the news screen. The view model fetches the site's posts and the faculties' news, then
 * merges them with the newest first. The fragment shows the result in a RecyclerView whose first
 * row is large. A tap opens an ArticleWrapperFragment given the whole list and the tapped id, so
 * the reader can swipe between articles.
 */
package pl.edu.velvaro.mobilny.articles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.articles.NewsLoader
import app.util2.FragmentNavigator
import app.util2.formatDate
import app.utils.collectFacultyIds
import app.utils.collectProgrammeIds
import articles.Article
import articles.ArticleModel
import com.squareup.picasso.Picasso
import dashboard.NewsComparator
import java.io.Serializable
import java.util.Calendar
import kotlinx.coroutines.coroutineScope
import localization.UserModel
import models.TimestampedModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getProgrammesInfo
import pl.edu.velvaro.mobilny.usosapi.getUserProgrammes
import ui.articles.ArticleBigView
import ui.articles.ArticleSmallView

/**
 * The news, newest first.
 */
data class ArticlesModel(val articles: List<Article>, override var lastUpdateTimestampMs: Long = 0) :
    TimestampedModel, Serializable

/**
 * The information system's news of the user's faculties (of their programmes and positions) and
 * the WordPress site's posts, of the last NEWS_DAYS days.
 */
class ArticlesListViewModel(arguments: Bundle) : UsosViewModel<ArticlesModel>(arguments) {
    /**
     * A cached model can be shown without downloading again.
     */
    override val isCacheEnabled = true

    override suspend fun downloadModel(): ArticlesModel = coroutineScope {
        // Started before the other requests and awaited only when building the model, so the posts
        // can load while those requests run.
        val posts = async {
            // The site's failure leaves its posts out instead of failing the list.
            try {
                NewsLoader.fetchRecentPosts(NEWS_DAYS)
            } catch (e: Throwable) {
                emptyList()
            }
        }
        // The programmes are kept both to collect the faculty ids and to build each Article below.
        val programmes = getProgrammesInfo(collectProgrammeIds(getUserProgrammes()))
        // Adds the faculties of the user's employment positions. With no current user or no
        // positions, nothing is added.
        val faculties = collectFacultyIds(programmes) +
            UserModel.current?.rawUser?.employmentPositions?.mapNotNull { it.faculty?.id }.orEmpty()
        // The start of the window, NEWS_DAYS days back from now. Computed on the 20th of a month,
        // it is the 6th of that month.
        val since = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -NEWS_DAYS) }.time.formatDate()
        // Each faculty id is sent twice, once with each prefix. toSet removes duplicates when a
        // faculty comes from both programmes and positions.
        val news = NewsLoader.fetchAllNews((faculties.map { "<$it" } + faculties.map { "=$it" }).toSet(), since)
        // News items for which Article.create returns null are dropped. The merged list is sorted
        // by NewsComparator and then reversed, so whatever that comparator orders last comes
        // first.
        ArticlesModel(
            (posts.await() + news.items.orEmpty().mapNotNull { Article.create(it.article, programmes, null, null) })
                .sortedWith(NewsComparator()).reversed()
        )
    }

    companion object {
        const val NEWS_DAYS = 14
    }
}

/**
 * The news list (nav_news): the newest article in a big row, the others in small ones; a tap
 * opens the article among the others.
 */
class ArticlesListFragment : UsosFragment<ArticlesListViewModel, ArticlesModel>(ArticlesListViewModel::class) {
    override val titleResId = R.string.navigation_news
    override val navigationItemId = R.id.nav_news

    /**
     * Assigned in createMainView, which has to run before bindData uses it.
     */
    lateinit var recyclerView: RecyclerView

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }
        return recyclerView
    }

    override fun bindData(model: ArticlesModel) {
        // A new adapter for every model bound; each tap passes the full list of that model.
        recyclerView.adapter = ArticlesAdapter(model.articles) { article ->
            FragmentNavigator.addFragment(
                ArticleWrapperFragment().apply {
                    // Copied into an ArrayList so the list goes into the bundle as Serializable.
                    // The wrapper opens at the article with this id.
                    arguments = bundleOf("ARTICLE_ID" to article.id, "ARTICLE_OBJECT" to ArrayList(model.articles))
                },
                parentFragmentManager
            )
        }
    }

    private class ArticlesAdapter(val articles: List<Article>, val onClick: (Article) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = articles.size

        /**
         * Only position 0 is large, so the first article of the sorted list is featured.
         */
        override fun getItemViewType(position: Int) = if (position == 0) BIG else SMALL

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = if (viewType == BIG) ArticleBigView(parent.context) else ArticleSmallView(parent.context)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // An anonymous holder is enough, because binding reads only holder.itemView.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val article = articles[position]
            val shown = ArticleModel.from(article)
            when (val view = holder.itemView) {
                is ArticleBigView -> view.setArticle(shown)
                is ArticleSmallView -> {
                    // Titles flagged as HTML are rendered from their markup; other titles are
                    // shown as they are.
                    view.textViewTitle.text = if (shown.titleIsHtml) FragmentNavigator.fromHtml(shown.title) else shown.title
                    view.textViewDate.text = shown.date
                    // As in ArticleBigView: the article's image, the placeholder for one without. The
                    // app's Picasso (MusosApplication), not a new one for each row bound.
                    if (shown.imageUrl.isNullOrEmpty()) view.imageViewPhoto.setImageResource(R.drawable.informator64)
                    else Picasso.get().load(shown.imageUrl).into(view.imageViewPhoto)
                }
            }
            // Set on every bind, so a recycled row opens the article now at its position.
            holder.itemView.setOnClickListener { onClick(article) }
        }

        companion object {
            /**
             * The two types must differ, because onCreateViewHolder picks the view class by value
             * alone.
             */
            const val BIG = 0
            const val SMALL = 1
        }
    }
}
