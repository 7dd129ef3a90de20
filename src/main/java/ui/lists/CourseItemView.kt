/*
 * Inflates a search-list course row into this LinearLayout and exposes its course name and course
 * id text views for the caller to fill.
 */
package ui.lists

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.uj.mobilny.R

class CourseItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val textViewCourseName: TextView
    val textViewCourseId: TextView

    init {
        // Attaching to this layout before the lookups lets findViewById below find the inflated
        // views.
        LayoutInflater.from(context).inflate(R.layout.fragment_search_list_item_course, this)

        textViewCourseName = findViewById(pl.edu.uj.mobilny.R.id.textViewCourseName)
        textViewCourseId = findViewById(pl.edu.uj.mobilny.R.id.textViewCourseId)
    }
}
