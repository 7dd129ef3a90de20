package view.children

import android.view.View
import android.view.ViewGroup

/**
 * Lazy view of the group's children. Each iteration reads the live child list.
 */
class ViewGroupChildren(
    private val group: ViewGroup,
) : Sequence<View> {

    override fun iterator(): Iterator<View> =
        ViewGroupChildIterator(group)
}
