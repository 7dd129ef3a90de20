/*
 * Lists grade items as rows showing their course names; tapping a row opens that item's grades
 * through the fragment manager the adapter holds.
 */
package app.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import grades.GradeItem
import pl.edu.uj.mobilny.R
import strings.StringUtils

class NewGradesAdapter(val items: List<GradeItem>, val fragmentManager: androidx.fragment.app.FragmentManager) :
    RecyclerView.Adapter<GradeViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: GradeViewHolder, position: Int) {
        val item = items[position]

        var courseName = StringUtils.localized(item.course)
        // Names over 25 characters keep their first 25 plus an ellipsis, so a 30-character name
        // shows as 28 characters.
        if (courseName.length > 25) {
            courseName = courseName.substring(0, 25) + "..."
        }

        holder.courseName.text = courseName
        // Setting a new listener on each bind keeps a recycled row tied to the item it currently
        // shows.
        holder.itemView.setOnClickListener(ExamGradesClickListener(this, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradeViewHolder {
        return GradeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_new_grade_item, parent, false))
    }

}
