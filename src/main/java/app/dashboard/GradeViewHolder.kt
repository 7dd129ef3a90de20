/*
 * Holds one grade row and looks up its course-name text view once, when the holder is created.
 */
package app.dashboard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.edu.uj.mobilny.R

class GradeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var courseName = itemView.findViewById<View>(R.id.tvNewGradeCourseName) as TextView

}
