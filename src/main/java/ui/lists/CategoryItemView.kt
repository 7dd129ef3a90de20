/*
 * Inflates a search-list category header and exposes its category label and more button for the
 * caller to fill and wire.
 */
package ui.lists

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import pl.edu.uj.mobilny.R

class CategoryItemView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  val textViewCategory: TextView
  /**
   * Declared as Button, so the layout element with this id must be a Button or a subclass for the
   * lookup's cast to succeed.
   */
  val textViewMoreText: Button

  init {
    LayoutInflater.from(context).inflate(R.layout.fragment_search_list_item_category, this)

    textViewCategory = findViewById(pl.edu.uj.mobilny.R.id.textViewCategory)
    textViewMoreText = findViewById(pl.edu.uj.mobilny.R.id.textViewMoreText)
  }
}
