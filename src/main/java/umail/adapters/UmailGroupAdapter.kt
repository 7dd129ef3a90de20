/*
 * Binds group cards in a list where clicking a card adds it to or removes it from a selected list
 * shared with the caller. Content rows show a title and a description, which can be prefixed with
 * a term id. The selection state sets the card colour, the text colour, the check icon and the
 * spoken description. Rows of other holder types use the base adapter's binding.
 */
package umail.adapters

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.util.attributeColor
import genericlist.GenericListAdapter
import genericlist.GenericListItemContent
import genericlist.ListItem
import pl.edu.uj.mobilny.R

class UmailGroupAdapter(
    private val context: Context,
    private val showTermId: Boolean,
    private val hasStableIds: Boolean,
    private val selectable: Boolean,
    items: List<ListItem>,
    private val selectedItems: MutableList<GenericListItemContent>,
    onItemClick: (Bundle) -> Unit
) : GenericListAdapter(items, onItemClick) {
    /**
     * With stable ids off, every position reports -1, which is RecyclerView's value for no id.
     */
    override fun getItemId(position: Int): Long =
        if (hasStableIds) { super.getItemId(position) } else { -1 }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContentViewHolder) {
            // Any ContentViewHolder position must hold a GenericListItemContent, or this cast
            // throws.
            val content = items[position] as GenericListItemContent
            val isCustom = content.arguments.getBoolean("UMAIL_IS_CUSTOM")
            val termId = content.arguments.getString("UMAIL_TERM_ID")
            // When no accessibility text is stored, the visible description is spoken instead.
            val accessibility = content.arguments.getString(
                "UMAIL_ACCESSIBILITY", content.description
            )
            val hasTermId = termId?.isNotEmpty() == true

            // The term id is prefixed only for non-custom groups, and only when it is enabled. For
            // example, term id "T1" and description "Math" give "T1, Math".
            val description = if (showTermId && !isCustom && hasTermId) {
                TextUtils.join(", ", listOf(termId, content.description))
            } else {
                content.description
            }
            val fullAccess = if (showTermId && !isCustom && hasTermId) {
                TextUtils.join(", ", listOf(termId, accessibility))
            } else {
                accessibility
            }
            // The spoken text starts with the title, for example "Group, T1, Math".
            val access = TextUtils.join(", ", arrayOf(content.title, fullAccess))

            holder.apply {
                binding.apply {
                    title = content.title
                    this.description = description
                    description2 = null
                    iconDrawable = R.drawable.ic_check_white_48dp
                    iconDrawableColor = attributeColor(context, R.attr.textColorReverse)
                    // When the adapter isn't selectable, clicks are ignored entirely.
                    setOnClickListener {
                        if (selectable) {
                            // Membership is found by equals, and the change is made to the list
                            // shared with the caller.
                            if (selectedItems.contains(content)) {
                                selectedItems.remove(content)
                            } else {
                                selectedItems.add(content)
                            }
                            // Rebinding just this row applies the new colours and icon before the
                            // caller is told of the click.
                            notifyItemRangeChanged(position, 1, null)
                            onItemClick(content.arguments)
                        }
                    }
                }
            }

            // Both branches set every styled property, so a recycled holder keeps nothing from its
            // previous row.
            if (selectedItems.contains(content)) {
                val selectedCardColor = attributeColor(context, R.attr.blueAccent)
                val selectedTextColor = attributeColor(context, R.attr.textColorReverse)
                val accessText = context.getString(
                    R.string.fragment_umail_group_selected_access, access
                )

                holder.apply {
                    binding.apply {
                        cardView.setCardBackgroundColor(selectedCardColor)
                        textColor2 = selectedTextColor
                        containerLayout.contentDescription = accessText
                        iconVisible = true
                    }
                }
            } else {
                val deselectedCardColor = attributeColor(context, R.attr.cardBackground)
                val deselectedTextColor = attributeColor(context, R.attr.textColor)
                val accessText = context.getString(
                    R.string.fragment_umail_group_unselected_access, access
                )

                holder.apply {
                    binding.apply {
                        cardView.setCardBackgroundColor(deselectedCardColor)
                        textColor2 = deselectedTextColor
                        containerLayout.contentDescription = accessText
                        iconVisible = false
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }
}
