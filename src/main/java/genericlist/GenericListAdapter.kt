/*
 * Turns a list of ListItem values into RecyclerView rows. getItemViewType maps each item's class
 * to a code from 0 to 4, onCreateViewHolder builds the view for that code, and onBindViewHolder
 * fills it from the item at the same position, so the codes must stay in step across all three
 * methods. Through ListAdapterHook, getSectionId groups rows by their header, and
 * createSectionHolder and bindSectionHolder reuse the code-1 section row to draw that header. Row
 * clicks pass the item's arguments Bundle to onItemClick.
 */
package genericlist

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import stickyheaders.ListAdapterHook
import ui.tests.NoElementsView
import ui.tests.SpaceView
import ui.tests.TermItemView
import ui.tests.TestItemView
import ui.tests.TextItemView

/**
 * items is read by position and never changed here; onItemClick defaults to a handler that ignores
 * the Bundle.
 */
open class GenericListAdapter(
    protected val items: List<ListItem>,
    protected val onItemClick: (Bundle) -> Unit = NoOpItemClick
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListAdapterHook {
    class ContentViewHolder(val binding: TestItemView) :
        RecyclerView.ViewHolder(binding)

    class OnelineViewHolder(val binding: TextItemView) :
        RecyclerView.ViewHolder(binding)

    class NoItemsViewHolder(val binding: NoElementsView) :
        RecyclerView.ViewHolder(binding)

    class SectionViewHolder(item: View) : RecyclerView.ViewHolder(item)

    class SpaceViewHolder(item: SpaceView) :
        RecyclerView.ViewHolder(item)

    override fun getItemCount(): Int = items.size

    /**
     * Any other ListItem type throws, so a new row type needs a code here and a matching branch in
     * onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is GenericListNoItems -> 0
            is GenericListItemSection -> 1
            is GenericListItemContent -> 2
            is GenericListItemOnelineContent -> 3
            is GenericListItemSpace -> 4
            else -> throw Exception("Invalid item type")
        }
    }

    /**
     * Data class hashCode is value based, so items whose headers are equal sections get the same
     * id. A null header or a non-section header gives -1.
     */
    override fun getSectionId(position: Int): Long {
        return when (val header = items[position].getHeader()) {
            is GenericListItemSection -> header.hashCode().toLong()
            else -> -1
        }
    }

    /**
     * Each cast relies on the holder having been built for the code getItemViewType gave this
     * position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NoItemsViewHolder -> {
                val item = items[position] as GenericListNoItems
                holder.binding.setTerm(item.text)
            }
            is SectionViewHolder -> {
                // A holder whose itemView is not a TermItemView is left without a title.
                val item = items[position] as GenericListItemSection
                (holder.itemView as? TermItemView)?.setTerm(item.sectionTitle)
            }
            is ContentViewHolder -> {
                val item = items[position] as GenericListItemContent
                // True for row 0 or when the header differs from the previous item's header by
                // equality. For example, if rows 3 and 4 both have section S, row 4 gets false.
                val showTitle =
                    position != 0 && item.getHeader() != items[position - 1].getHeader()
                            || position == 0
                holder.binding.binding.textViewCourseName.text = item.title
                holder.binding.binding.textViewDescription.text =
                    item.description
                holder.binding.setDescription2(item.description2)
                // The listener is set again on every bind, so a recycled holder reports the
                // current item's arguments.
                holder.binding.setOnClickListener {
                    onItemClick(item.arguments)
                }
                // takeIf yields null unless showTitle is true, so only the first row of a section
                // carries the section title as its content description.
                holder.binding.setContentDescription((item.getHeader() as? GenericListItemSection)?.sectionTitle.takeIf { showTitle })
            }
            is OnelineViewHolder -> {
                val item = items[position] as GenericListItemOnelineContent
                holder.binding.setOnClickListener {
                    onItemClick(item.arguments)
                }
                holder.binding.contentView.text = item.title
                // Uses the same first-row-of-section rule as the content rows.
                val showTitle = if (position != 0) item.getHeader() != items[position-1].getHeader() else true
                holder.binding.setContentDescription((item.getHeader() as? GenericListItemSection)?.sectionTitle.takeIf { showTitle })
            }
            is SpaceViewHolder -> {
                // Do nothing
            }
            else -> throw Exception("Invalid bind item type")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            // These codes must match the ones getItemViewType returns.
            0 -> NoItemsViewHolder(
                NoElementsView(parent.context)
                    .matchWidthWrapHeight()
            )
            1 -> {
                SectionViewHolder(
                    TermItemView(parent.context)
                        .matchWidthWrapHeight()
                )
            }
            2 -> ContentViewHolder(
                TestItemView(parent.context)
                    .matchWidthWrapHeight()
            )
            3 -> OnelineViewHolder(
                TextItemView(parent.context)
                    .matchWidthWrapHeight()
            )
            4 -> SpaceViewHolder(
                SpaceView(parent.context)
                    .matchWidthWrapHeight()
            )
            else -> throw Exception("Invalid create item type")
        }
    }

    /**
     * The holder must come from createSectionHolder, or the cast throws. If the header is not a
     * section, the view keeps whatever title it showed before.
     */
    override fun bindSectionHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderTyped = (holder as SectionViewHolder)
        (items[position].getHeader() as? GenericListItemSection)?.let {
            (holderTyped.itemView as? TermItemView)?.setTerm(it.sectionTitle)
        }
    }

    override fun createSectionHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Builds the section holder through code 1, so it is the same view type as inline section
        // rows.
        return onCreateViewHolder(parent, 1) as SectionViewHolder
    }

    /**
     * Uses RecyclerView.LayoutParams so the row fills the parent's width and wraps its height, and
     * returns the receiver so it can be chained inside the holder constructors.
     */
    protected fun <T : View> T.matchWidthWrapHeight(): T {
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return this
    }

    /**
     * A non-extension form of the same call.
     */
    protected fun matchWidthWrapHeight(view: View) {
        view.matchWidthWrapHeight()
    }

    object NoOpItemClick : (Bundle) -> Unit {
        override fun invoke(it: Bundle) {

        }
    }
}
