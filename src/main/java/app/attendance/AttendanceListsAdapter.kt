/*
 * Adapts a mixed list of ListItem values into RecyclerView rows: attendance lists, course headers,
 * an add-from-timetable entry and a summary button. getItemViewType maps each item subclass to a
 * ListItemType constant, and onCreateViewHolder builds the matching custom view and holder for
 * that constant. onBindViewHolder then picks the item cast by holder class and wires the
 * constructor's callbacks. Anything not recognised at a step is passed to GenericListAdapter.
 */
package app.attendance

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import genericlist.GenericListAdapter
import genericlist.ListItem
import pl.edu.velvaro.mobilny.attendance.AttendanceListAttendanceItemView
import pl.edu.velvaro.mobilny.attendance.AttendanceListHeaderView
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

class AttendanceListsAdapter(
    values: List<ListItem>,
    val onAddClick: () -> Unit,
    val onAddFromTimetableClick: () -> Unit,
    val onGotoSummaryClick: () -> Unit,
    val onListClick: (AttendanceList) -> Unit,
    val onLongClick: (AttendanceList) -> Unit,
    val onRemoveClick: (AttendanceList) -> Unit
) : GenericListAdapter(values, { }) {
    // An item that is none of the four subclasses gets the base adapter's type, and later steps
    // pass that type and its holder to the base adapter as well.
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ListsItem -> ListItemType.ListItem
            is ListsHeaderItem -> ListItemType.HeaderItem
            is ListsAddFromTimetableItem -> ListItemType.AddFromTimetableItem
            is ListSummaryItem -> ListItemType.SummaryItem
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when (viewType) {
            ListItemType.ListItem -> {
                val view = AttendanceListAttendanceItemView(parent.context)
                matchWidthWrapHeight(view)
                return AttendanceItemHolder(view)
            }
            ListItemType.HeaderItem -> {
                val view = AttendanceListHeaderView(parent.context)
                matchWidthWrapHeight(view)
                return HeaderHolder(view)
            }
            ListItemType.AddFromTimetableItem -> {
                val view = AttendanceListAddTimetableView(parent.context)
                matchWidthWrapHeight(view)
                return AddTimetableHolder(view)
            }
            ListItemType.SummaryItem -> {
                val view = AttendanceSummaryButtonView(parent.context)
                matchWidthWrapHeight(view)
                // The summary button is wrapped in EmptyHolder, and onBindViewHolder recognises
                // this row only by that holder class.
                return EmptyHolder(view)
            }
        }
        // Reached only for view types not handled above, such as those the base getItemViewType
        // returned.
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AttendanceItemHolder) {
            val attendanceView: AttendanceListAttendanceItemView = holder.attendanceView
            // The cast holds because an AttendanceItemHolder is created only for the ListItem
            // type, which getItemViewType returns only for ListsItem.
            val item: ListsItem = items.get(position) as ListsItem
            val list: AttendanceList = item.list
            attendanceView.setData(list)
            // Listeners are set again on every bind and each captures this position's list, so a
            // recycled view does not keep callbacks for the list it showed before.
            attendanceView.isRemoveButtonVisible = true
            val removeCallback: () -> Unit = { onRemoveClick(list) }
            attendanceView.binding.imageViewRemove.setOnClickListener(ForwardClickListener(removeCallback))
            attendanceView.setOnClickListener { onListClick(list) }
            // Returning true marks the long click as consumed, so the ordinary click listener does
            // not also fire.
            attendanceView.setOnLongClickListener {
                onLongClick(list)
                true
            }
        } else if (holder is HeaderHolder) {
            val headerView: AttendanceListHeaderView = holder.headerView
            val item: ListsHeaderItem = items.get(position) as ListsHeaderItem
            // courseUnit is asserted non-null, so a header item with a null courseUnit throws
            // NullPointerException here.
            headerView.bindCourse(item.courseUnit!!, item.groupId.groupNumber)
            headerView.setOnClickListener { onAddClick() }
        } else if (holder is AddTimetableHolder) {
            holder.addTimetableView.setOnClickListener { onAddFromTimetableClick() }
        } else if (holder is EmptyHolder) {
            holder.emptyView.setOnClickListener { onGotoSummaryClick() }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    // These view type IDs must differ from each other and from any the base adapter returns.
    // Otherwise onCreateViewHolder would build the wrong view and the casts in onBindViewHolder
    // would fail.
    object ListItemType {
        internal const val ListItem: Int = 2
        internal const val HeaderItem: Int = 5
        internal const val AddFromTimetableItem: Int = 6
        internal const val SummaryItem: Int = 7
    }

    class EmptyHolder(
        val emptyView: AttendanceSummaryButtonView
    ) : RecyclerView.ViewHolder(emptyView)

    class AddTimetableHolder(
        val addTimetableView: AttendanceListAddTimetableView
    ) : RecyclerView.ViewHolder(addTimetableView)

    class AttendanceItemHolder(
        val attendanceView: AttendanceListAttendanceItemView
    ) : RecyclerView.ViewHolder(attendanceView)

    class HeaderHolder(
        val headerView: AttendanceListHeaderView
    ) : RecyclerView.ViewHolder(headerView)
}
