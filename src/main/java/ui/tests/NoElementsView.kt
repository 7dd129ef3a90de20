/*
 * Inflates a fixed layout into this LinearLayout when constructed and keeps its term TextView, so
 * callers can set the label in one chained call.
 */
package ui.tests

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.uj.mobilny.R

@SuppressLint("ViewConstructor")
open class NoElementsView @JvmOverloads constructor(
  context: Context
) : LinearLayout(context, null, 0) {
  val termNameView: TextView

  init {
    LayoutInflater.from(context).inflate(R.layout.fragment_base_no_elements, this)
    termNameView = findViewById(R.id.textViewTermName)
  }

  /**
   * Returns this so a new view can be created and labelled in one expression.
   */
  fun setTerm(term: String): NoElementsView {
    termNameView.text = term
    return this
  }
}
