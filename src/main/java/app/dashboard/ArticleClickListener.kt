/*
 * On a click, opens an article screen through the dashboard's parent fragment manager, handing it
 * the clicked article's id and the full article list.
 */
package app.dashboard

import android.view.View
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import articles.Article
import pl.edu.velvaro.mobilny.articles.ArticleWrapperFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment

class ArticleClickListener(val fragment: DashboardFragment, val article: Article, val articles: List<Article>) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        val articleFragment = ArticleWrapperFragment()
        // ARTICLE_OBJECT holds the whole list, not just the clicked article; only ARTICLE_ID tells
        // the new screen which entry was clicked.
        articleFragment.arguments = BundleUtils.bundleOf("ARTICLE_ID" to article.id, "ARTICLE_OBJECT" to articles)
        FragmentNavigator.addFragment(articleFragment, fragment.parentFragmentManager)
    }

}
