package view.children

import android.view.View
import android.view.ViewGroup

class ViewGroupChildIterator(
    private val group: ViewGroup,
) : MutableIterator<View> {

    private var index = 0

    override fun hasNext(): Boolean =
        index < group.childCount

    override fun next(): View =
        group.getChildAt(index++) ?: throw IndexOutOfBoundsException()

    /**
     * Steps index back so the next call to next() returns the view that shifted into the removed
     * slot.
     */
    override fun remove() =
        group.removeViewAt(--index)
}
