/*
 * Inflates a large article list item and fills its photo, title and date from an ArticleModel
 * through setArticle; the separator view is only looked up, and setArticle leaves it unchanged.
 */
package ui.articles

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.util2.FragmentNavigator
import articles.ArticleModel
import com.squareup.picasso.Picasso
import pl.edu.uj.mobilny.R

class ArticleBigView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  val imageViewPhoto: ImageView
  val textViewTitle: TextView
  val textViewDate: TextView
  val viewSeparator: View

  init {
    // Inflated with this as parent and attached, so the layout's views become children of this
    // FrameLayout; the lookups below depend on running after this call.
    LayoutInflater.from(context).inflate(R.layout.fragment_articles_list_item_big, this)

    imageViewPhoto = findViewById(pl.edu.uj.mobilny.R.id.imageViewPhoto)
    textViewTitle = findViewById(pl.edu.uj.mobilny.R.id.textViewTitle)
    textViewDate = findViewById(pl.edu.uj.mobilny.R.id.textViewDate)
    viewSeparator = findViewById(pl.edu.uj.mobilny.R.id.viewSeparator)
  }

  fun setArticle(article: ArticleModel) {
    // A null or empty imageUrl skips the Picasso load and shows the local informator64 drawable
    // instead.
    if (!article.imageUrl.isNullOrEmpty()) {
      Picasso.get()
        .load(article.imageUrl)
        .into(imageViewPhoto)

    } else {
      imageViewPhoto.setImageResource(R.drawable.informator64)
    }
    // titleIsHtml decides whether the title is parsed by FragmentNavigator.fromHtml or shown as
    // literal text.
    if (article.titleIsHtml) {
      textViewTitle.text = FragmentNavigator.fromHtml(article.title)
    } else {
      textViewTitle.text = article.title
    }

    textViewDate.text = article.date
  }
}
