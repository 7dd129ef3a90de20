package pl.edu.velvaro.mobilny.articles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.articles.ArticlePagerAdapter
import articles.Article
import pl.edu.uj.mobilny.databinding.FragmentArticleWrapperBinding

/**
 * The articles of ARTICLE_OBJECT (a list of Article) as pages to swipe through, opened at the one
 * with the id ARTICLE_ID.
 */
class ArticleWrapperFragment : Fragment() {

    lateinit var binding: FragmentArticleWrapperBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentArticleWrapperBinding.inflate(inflater, container, false)
        @Suppress("UNCHECKED_CAST")
        val articles = requireArguments().getSerializable("ARTICLE_OBJECT") as List<Article>
        binding.pager.adapter = ArticlePagerAdapter(childFragmentManager, articles.size, articles)
        binding.pager.currentItem = articles.indexOfFirst { it.id == requireArguments().getString("ARTICLE_ID") }.coerceAtLeast(0)
        return binding.root
    }
}
