/*
 * Shows list items in a RecyclerView and adds two row kinds to the generic adapter: per-student
 * summary rows and statistics rows. getItemViewType maps SummaryItem to 2 and StatsItem to 5.
 * onCreateViewHolder builds the matching view for each of those numbers, and onBindViewHolder
 * fills that view by holder type. At each of these steps, any other item falls through to
 * GenericListAdapter.
 */
package app.attendance

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import genericlist.GenericListAdapter
import genericlist.ListItem

class AttendanceSummaryAdapter(
  values: List<ListItem>,
  private val onListItemClick: (Bundle) -> Unit = {},
) : GenericListAdapter(values, {}) {
  class SummaryViewHolder(val view: AttendanceSummaryItemView) : RecyclerView.ViewHolder(view)
  class StatsViewHolder(val view: StatsItemView) : RecyclerView.ViewHolder(view)

  // View types: 2 for summary rows, 5 for statistics rows
  override fun getItemViewType(position: Int): Int = when (items[position]) {
    is SummaryItem -> 2
    is StatsItem -> 5
    else -> super.getItemViewType(position)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
    is SummaryViewHolder -> {
      val it = holder.view
      val data = items[position] as SummaryItem
      // A SummaryItem splits into the user and that user's counts, keyed by attendance mode.
      val (user, attendanceSummary) = data

      it.binding.run {
        name.text = user.fullName
        it.valueViewsByMode.forEach { (attendanceMode, valueViews) ->
          valueViews.forEach {
            // A mode missing from the summary shows 0. Both text views for a mode get the same
            // count; for example, REMOTE mapped to 3 sets remoteCount and valueRemote to "3".
            it.text = (attendanceSummary[attendanceMode] ?: 0).toString()
          }
        }
      }
    }
    is StatsViewHolder ->
      holder.view.setData((items[position] as StatsItem).statSource)
    else -> super.onBindViewHolder(holder, position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
    when (viewType) {
      // These numbers must stay in step with the values returned by getItemViewType.
      2 -> SummaryViewHolder(
        AttendanceSummaryItemView(parent.context).matchWidthWrapHeight())
      5 -> StatsViewHolder(
        StatsItemView(parent.context).matchWidthWrapHeight())
      else -> super.onCreateViewHolder(parent, viewType)
    }
}
