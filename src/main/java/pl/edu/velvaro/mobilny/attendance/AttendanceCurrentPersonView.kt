/*
 * Builds a card that shows a person and a position. The constructor inflates the
 * attendance_current_person layout into this ConstraintLayout, looks up each required child by id
 * and gathers them into binding. After construction, callers reach the child views only through
 * that field.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import pl.edu.uj.mobilny.databinding.AttendanceCurrentPersonBinding
import pl.edu.uj.mobilny.R
import app.util.findDescendantView

class AttendanceCurrentPersonView @JvmOverloads constructor(
   context: Context,
   attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0) {
   val binding: AttendanceCurrentPersonBinding

   init {
      // Inflating with this view as parent but without attaching lets the layout root get layout
      // params for this view; addView then makes it the child.
      val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
         .inflate(R.layout.attendance_current_person, this, false).also { addView(it) }

      // Reports a required child view that the inflated layout lacks
      fun missingView(id: Int): Nothing =
         throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

      val cardView = findDescendantView(view, R.id.cardView) as CardView? ?: missingView(R.id.cardView)
      val guideline1 = findDescendantView(view, R.id.guideline1) as Guideline? ?: missingView(R.id.guideline1)
      val guideline2 = findDescendantView(view, R.id.guideline2) as Guideline? ?: missingView(R.id.guideline2)
      val person = findDescendantView(view, R.id.person) as TextView? ?: missingView(R.id.person)
      val position = findDescendantView(view, R.id.position) as TextView? ?: missingView(R.id.position)
      // A failed lookup throws before binding is set, and the message names the missing resource;
      // a child of another type fails its cast instead.
      binding = AttendanceCurrentPersonBinding(view as ConstraintLayout, cardView, guideline1, guideline2, person, position)
   }
}
