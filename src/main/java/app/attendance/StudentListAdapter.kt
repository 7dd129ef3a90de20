/*
 * Extends the generic list adapter with a student row for attendance lists. View type 2 builds an
 * AttendanceItemView, and every other type falls back to the base adapter. Student rows read their
 * position number and their student from the item's arguments bundle. The optional click callback
 * receives that same bundle.
 */
package app.attendance

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import genericlist.GenericListAdapter
import genericlist.GenericListItemContent
import genericlist.ListItem
import localization.UserModel

class StudentListAdapter(
        values: List<ListItem>,
        val onStudentClick: ((Bundle) -> Unit)? = null
) : GenericListAdapter(values, { _ -> }) {

    class AttendanceViewHolder(val view: AttendanceItemView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        2 -> AttendanceViewHolder(
                AttendanceItemView(parent.context).also { matchWidthWrapHeight(it) }
        )
        else -> super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is AttendanceViewHolder -> {
            val view = holder.view
            // This cast only works if the row at view type 2 is a GenericListItemContent whose
            // bundle holds "position" and "student".
            val arguments = (items[position] as GenericListItemContent).arguments

            // Rows show as editable only when a click callback was supplied.
            view.setEditActive(onStudentClick != null)

            val posNumber = arguments.getInt("position")
            val student = arguments.getSerializable("student") as UserModel

            // For example, position 3 is shown as "3.".
            view.binding.position.text = "$posNumber."
            view.binding.person.text = student.fullName
            view.setOnClickListener { onStudentClick?.invoke(arguments) }
        }
        else -> super.onBindViewHolder(holder, position)
    }
}
