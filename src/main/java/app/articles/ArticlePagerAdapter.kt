package app.articles

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.t_2
import app.utils.bundleOf
import articlemodel.Article
import pl.edu.velvaro.mobilny.articles.ArticleFragment

/**
 * count is used as given, so it must not exceed articleModelList.size, or l() fails on the extra
 * positions.
 */
class ArticlePagerAdapter(fragmentManager: FragmentManager, val count: Int, val articleModelList: List<Article>) : t_2(fragmentManager, 1) {
    override fun c() = count
    override fun l(position: Int): Fragment {
        val fragment = ArticleFragment()
        // Each page gets its position and the Article at that index.
        fragment.e1(bundleOf(
            "ARTICLE_ID" to position,
            "ARTICLE_OBJECT" to articleModelList[position]
        ))
        return fragment
    }
}
