package stickyheaders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows belong to sections, so StickyHeaderDecoration can keep the header of the
 * topmost row's section on top of the list.
 */
interface ListAdapterHook {
    /**
     * The section of the row at [position]; -1 for a row in no section.
     */
    fun getSectionId(position: Int): Long

    fun createSectionHolder(parent: ViewGroup): RecyclerView.ViewHolder

    /**
     * Binds the header of the section of the row at [position].
     */
    fun bindSectionHolder(holder: RecyclerView.ViewHolder, position: Int)
}
