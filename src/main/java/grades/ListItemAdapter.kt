/*
 * Shows grade-protocol rows in ProtocolListItemView for view type 2 and passes every other view
 * type to GenericListAdapter. onCreateViewHolder wraps the new view in ItemViewHolder.
 * onBindViewHolder then fills its three text lines from the GenericListItemContent at that
 * position and routes clicks to the callback.
 */
package grades

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.grades.edit.ProtocolListItemView
import genericlist.GenericListAdapter
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem

class ListItemAdapter(values: List<ListItem>, onItemClick: (Bundle) -> Unit) :
    GenericListAdapter(values, onItemClick) {

    class ItemViewHolder(val item: ProtocolListItemView) : RecyclerView.ViewHolder(item)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                // Assumes every position bound to an ItemViewHolder holds GenericListItemContent;
                // anything else throws ClassCastException.
                val values: GenericListItemContent = items[position] as GenericListItemContent
                // Example: rows A and B under the same section get A's title and null. Position 0
                // has no previous item, so it gets the title whenever its header is a section.
                val previousItem = if (position == 0) null else items[position - 1]
                // Section title is announced only on the first item of a section
                val headerText = (values.getHeader() as? GenericListItemSection)?.sectionTitle
                        .takeIf { values.getHeader() != previousItem?.getHeader() }
                holder.item.apply {
                    textViewTopText.text = values.title
                    textViewMiddleText.text = values.description
                    textViewBottomText.text = values.description2
                    textViewMiddleText.isVisible = values.description.isNotBlank()
                    textViewBottomText.isVisible = !values.description2.isNullOrBlank()
                    // Set on each bind so a recycled view reports the current item's arguments.
                    setOnClickListener { onItemClick.invoke(values.arguments) }
                    contentDescription = headerText
                }
                return
            }

            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                ProtocolListItemView(parent.context).
                    apply(::matchWidthWrapHeight).
                    let(::ItemViewHolder)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
