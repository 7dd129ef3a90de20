/*
 * Inflates a small article list item and exposes its photo, title and date views for the caller to
 * fill; clicks on this view go to the inner article layout.
 */
package ui.articles

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.FragmentNavigator
import pl.edu.uj.mobilny.R

class ArticleSmallView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr:
  Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  val imageViewPhoto: ImageView
  val textViewTitle: TextView
  val textViewDate: TextView
  val layoutArticle: LinearLayout

  init {
    LayoutInflater.from(context).inflate(R.layout.fragment_articles_list_item_small, this)

    imageViewPhoto = findViewById(pl.edu.uj.mobilny.R.id.imageViewPhoto)
    textViewTitle = findViewById(pl.edu.uj.mobilny.R.id.textViewTitle)
    textViewDate = findViewById(pl.edu.uj.mobilny.R.id.textViewDate)
    layoutArticle = findViewById(pl.edu.uj.mobilny.R.id.layoutArticle)
    // Gives the inner layout the clickable background, the same view that setOnClickListener below
    // hands the listener to.
    FragmentNavigator.setClickableBackground(layoutArticle, context, true)
  }

  /**
   * Overridden so a listener set on this view is attached to layoutArticle instead; the outer
   * FrameLayout gets no listener of its own.
   */
  override fun setOnClickListener(l: OnClickListener?) {
    layoutArticle.setOnClickListener(l)
  }
}
