/*
 * Inflates a list-item layout into this LinearLayout and keeps its term TextView, which setTerm
 * fills before returning the view for chaining.
 */
package ui.tests

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.uj.mobilny.R

open class TermItemView @JvmOverloads constructor(
  context: Context
) : LinearLayout(context, null, 0) {
  val termNameView: TextView

  init {
    LayoutInflater.from(context).inflate(R.layout.fragment_tests_list_item_term, this)
    termNameView = findViewById(R.id.textViewTermName)
  }

  fun setTerm(term: String): TermItemView {
    termNameView.text = term
    return this
  }
}
