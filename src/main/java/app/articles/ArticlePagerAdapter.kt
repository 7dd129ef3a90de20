package app.articles

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.core.os.bundleOf
import articles.Article
import articles.ArticleModel
import pl.edu.velvaro.mobilny.articles.ArticleFragment

/**
 * count is used as given, so it must not exceed articleModelList.size, or getItem() fails on the extra
 * positions.
 */
class ArticlePagerAdapter(fragmentManager: FragmentManager, private val count: Int, val articleModelList: List<Article>) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = count
    override fun getItem(position: Int): Fragment {
        val fragment = ArticleFragment()
        // Each page gets its position and the ArticleModel of the Article at that index.
        fragment.setArguments(bundleOf(
            "ARTICLE_ID" to position,
            "ARTICLE_OBJECT" to ArticleModel.from(articleModelList[position])
        ))
        return fragment
    }
}
