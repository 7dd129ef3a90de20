/*
 * Shows a mixed list of search results in a RecyclerView: students, employees, courses and units,
 * plus rows for no items, more info, loading and spacing. getItemViewType turns each item's class
 * into an integer code, and onCreateViewHolder builds the matching custom view for that code.
 * onBindViewHolder then picks a branch by holder class and casts the item at the same position to
 * the type that branch expects. The three methods must stay in agreement, and an item class that
 * none of them lists throws. The fragment manager is passed to each click listener for the rows
 * that react to taps.
 */
package app.listitems

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.FragmentNavigator.setClickableBackground
import com.squareup.picasso.Picasso
import genericlist.GenericListAdapter
import genericlist.GenericListItemSpace
import genericlist.GenericListNoItems
import genericlist.ListItem
import ui.lists.CourseClickListener
import ui.lists.CourseItemView
import ui.lists.EmployeeItemView
import ui.lists.EmployeeMailClickListener
import ui.lists.EmployeePersonClickListener
import ui.lists.EmployeeUnitClickListener
import ui.lists.MoreInfoClickListener
import ui.lists.MoreInfoItemView
import ui.lists.StudentItemView
import ui.lists.StudentMailClickListener
import ui.lists.StudentPersonClickListener
import ui.lists.UnitIdClickListener
import ui.lists.UnitItemView
import ui.tests.NoElementsView
import ui.tests.SpaceView

class SearchResultsAdapter(
    val values: List<ListItem>,
    val fragmentManager: FragmentManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = values.size

    /**
     * The codes only have to match the cases in onCreateViewHolder, so they need not follow the
     * order of the branches. For example, a ListItemUnit gives 6, and 6 builds a UnitViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        when (values[position]) {
            is GenericListNoItems -> 0
            is MoreInfoItem -> 1
            is ListItemStudent -> 2
            is ListItemEmployee -> 3
            is ListItemCourse -> 4
            is ListItemUnit -> 6
            is ListItemLoading -> 5
            is GenericListItemSpace -> 7
            else -> throw Exception("Invalid get item type")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = values[position]
        // Dispatch goes by holder class, and each branch casts the item without checking it. This
        // relies on RecyclerView handing over a holder that was built for this position's view
        // type; if the codes drift apart, the cast throws ClassCastException.
        when (holder) {
            is NoItemsViewHolder -> {
                holder.view.setTerm((item as GenericListNoItems).text)
            }
            is MoreInfoViewHolder -> {
                val view = holder.view
                val moreInfo = item as MoreInfoItem
                view.textView.text = moreInfo.text
                view.button.setOnClickListener(MoreInfoClickListener(moreInfo))
            }
            is StudentViewHolder -> {
                val view = holder.view
                val student = item as ListItemStudent
                val personView = view.personView
                personView.setPerson(student.person)
                // With no fragment manager, the mail and person listeners are not attached.
                if (fragmentManager != null) {
                    personView.setOnMailClickListener(StudentMailClickListener(personView, student, fragmentManager))
                    personView.setOnPersonClickListener(StudentPersonClickListener(student, fragmentManager))
                }
                // Each clickable row gets its background set on every bind.
                setClickableBackground(view, view.context, true)
            }
            is EmployeeViewHolder -> {
                val view = holder.view
                val employee = item as ListItemEmployee
                view.personView.setPerson(employee.person)
                // Holders are recycled, so visibility is set on every bind rather than only when
                // hiding. GONE removes the unit and function rows from the layout, but their text
                // is still filled in.
                view.unitView.visibility = if (employee.detailsVisible) View.VISIBLE else View.GONE
                view.unitView.text = employee.unitName
                view.functionView.visibility = if (employee.detailsVisible) View.VISIBLE else View.GONE
                view.functionView.text = employee.functionName
                // Listeners are created anew on each bind, replacing any left on a recycled view
                // by the item it showed before.
                view.personView.setOnPersonClickListener(EmployeePersonClickListener(fragmentManager))
                view.personView.setOnMailClickListener(EmployeeMailClickListener(view, fragmentManager))
                view.unitView.setOnClickListener(EmployeeUnitClickListener(employee, fragmentManager))
                setClickableBackground(view, view.context, true)
            }
            is CourseViewHolder -> {
                val view = holder.view
                val course = item as ListItemCourse
                view.titleView.text = course.title
                view.subtitleView.text = course.subtitle
                view.setOnClickListener(CourseClickListener(course, fragmentManager))
                setClickableBackground(view, view.context, true)
            }
            is UnitViewHolder -> {
                val view = holder.view
                val unit = item as ListItemUnit
                view.titleView.text = unit.title
                view.subtitleView.text = unit.subtitle
                // isBlank is true for empty and whitespace-only text, so a subtitle of "  " is
                // hidden and frees its space.
                view.subtitleView.visibility = if (!unit.subtitle.isBlank()) View.VISIBLE else View.GONE
                // The image is reset first so a recycled row does not keep the previous unit's
                // visibility. INVISIBLE, unlike GONE, keeps the image's space when there is no
                // photo.
                view.imageView.visibility = View.INVISIBLE
                if (!unit.photoUrl.isBlank()) {
                    // Picasso loads the image asynchronously, and the view is made visible before
                    // the image arrives.
                    Picasso.get().load(unit.photoUrl).into(view.imageView)
                    view.imageView.visibility = View.VISIBLE
                }
                view.setOnClickListener(UnitIdClickListener(unit, fragmentManager))
                setClickableBackground(view, view.context, true)
            }
            is LoadingViewHolder, is GenericListAdapter.SpaceViewHolder -> {
                // nothing to bind
            }
            else -> throw Exception("Invalid bind item type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = when (viewType) {
            0 -> NoItemsViewHolder(NoElementsView(parent.context))
            1 -> MoreInfoViewHolder(MoreInfoItemView(parent.context))
            2 -> StudentViewHolder(StudentItemView(parent.context))
            3 -> EmployeeViewHolder(EmployeeItemView(parent.context))
            4 -> CourseViewHolder(CourseItemView(parent.context))
            6 -> UnitViewHolder(UnitItemView(parent.context))
            5 -> LoadingViewHolder(ProgressBar(parent.context))
            7 -> GenericListAdapter.SpaceViewHolder(SpaceView(parent.context))
            else -> throw Exception("Invalid create item type")
        }
        // Views here are built in code with no parent layout, so each row is given full width and
        // a height that wraps its content.
        holder.itemView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return holder
    }

    class NoItemsViewHolder(val view: NoElementsView) : RecyclerView.ViewHolder(view)

    class MoreInfoViewHolder(val view: MoreInfoItemView) : RecyclerView.ViewHolder(view)

    class StudentViewHolder(val view: StudentItemView) : RecyclerView.ViewHolder(view)

    class EmployeeViewHolder(val view: EmployeeItemView) : RecyclerView.ViewHolder(view)

    class CourseViewHolder(val view: CourseItemView) : RecyclerView.ViewHolder(view)

    class UnitViewHolder(val view: UnitItemView) : RecyclerView.ViewHolder(view)

    /**
     * No view reference is kept, because loading rows have nothing to bind.
     */
    class LoadingViewHolder(item: ProgressBar) : RecyclerView.ViewHolder(item)
}
